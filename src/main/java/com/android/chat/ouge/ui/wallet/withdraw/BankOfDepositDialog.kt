/*
 * Centered dialog that shows a given bank name and asks the user to pick the city where the
 * account was opened. Tapping the city field asks the view model to fetch cities, and each list it
 * posts opens a picker that writes the chosen city back into the field. Confirm checks that a city
 * was chosen, passes bank and city to the listener, then closes the dialog.
 */
package com.android.chat.ouge.ui.wallet.withdraw

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.android.chat.ouge.R
import com.android.chat.ouge.ext.getScreenWidth
import com.android.chat.ouge.view.BaseFragmentDialog
import com.hjq.toast.Toaster

class BankOfDepositDialog : BaseFragmentDialog() {

    companion object {
        /**
         * The bank name travels in the fragment arguments, so it is still there if the dialog is
         * recreated.
         */
        fun newInstance(bankName: String): BankOfDepositDialog {
            val args = Bundle()
            args.putString("bankName", bankName)
            val dialog = BankOfDepositDialog()
            dialog.arguments = args
            return dialog
        }
    }

    private val mViewModel: BankOfDepositDialogVM by viewModels()

    private var bankName = ""


    /**
     * The host sets this before showing the dialog; if it is null, confirm just dismisses without
     * reporting.
     */
    var valueChangeListener: ValueChangeListener? = null

    override fun cancelable(): Boolean = false


    override fun createView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View?  = inflater.inflate(
        R.layout.dialog_bank_deposit,
        container,
        false
    )

    override fun init(savedInstanceState: Bundle?,contentView:View?) {
        // A missing argument falls back to an empty bank name.
        bankName = arguments?.getString("bankName") ?: ""
        contentView?.findViewById<TextView>(R.id.et_bank_of_deposit)?.text = bankName
        val tvConfirm = contentView?.findViewById<TextView>(R.id.tv_confirm)
        val etCity = contentView?.findViewById<TextView>(R.id.etCity)
        tvConfirm?.setOnClickListener {
            val cityStr = etCity?.text?.toString()?.trim() ?: ""
            // A blank or whitespace-only city blocks confirm and keeps the dialog open.
            if (cityStr.isEmpty()) {
                Toaster.show("请选择银行卡开户城市")
                return@setOnClickListener
            }
            valueChangeListener?.onValueChange(bankName, cityStr)
            dismissAllowingStateLoss()

        }
        val iv_close = contentView?.findViewById<ImageView>(R.id.iv_close)
        iv_close?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        etCity?.setOnClickListener {
              mViewModel.getCity()
        }
        // The observer uses the dialog as lifecycle owner, and every list posted opens a new
        // picker.
        mViewModel.cityLiveData.observe(
            this@BankOfDepositDialog,
            { cityList ->
                val citySinglePicker = WithdrawCityPicker(requireActivity(), cityList!!)
                // Only the city is kept; the province and county picked with it are ignored.
                citySinglePicker.setOnLinkagePickedListener { province, city, county ->
                    etCity?.text = city.toString()
                }
                citySinglePicker.show()
            })

    }

    override fun onStart() {
        super.onStart()
        setAnimID(R.style.dialog_anim_bottom_to_top)
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val dialogWindow: Window = dialog!!.window!!
        val lp = dialogWindow.attributes
        // The width is 80% of the screen width, so a 1080 px wide screen gives 864 px, and the
        // height wraps the content.
        lp.width = (getScreenWidth(requireContext()) * 0.8f).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog!!.window!!.attributes = lp
    }


    interface ValueChangeListener {
        fun onValueChange(bank: String, city: String)
    }

}
