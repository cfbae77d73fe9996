/*
 * Builds and shows two iOS-style alerts, one asking the user to retry when there is no internet
 * and one asking them to confirm leaving, both from the shared `dialog_ios_alert` layout. Each
 * show method inflates the layout and colours it through applyIosTheme before handing it to a
 * title-less Dialog. It then picks between the single-button and two-button rows and fills the
 * texts from string resources. Finally it shows the dialog and plays the same scale-and-fade entry
 * animation.
 */
package com.lorradex.smskomutpanelikanalbaglantilar

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.animation.OvershootInterpolator
import android.widget.TextView

/**
 * iOS tarzı dialog yardımcısı.
 *
 * - Metinler strings.xml'den gelir
 * - Uygulama dark moddaysa dark tema, değilse light tema uygulanır (adaptive)
 */
object IosDialogHelper {

    /**
     * Returns null and shows nothing when the activity is finishing or destroyed; otherwise it
     * returns the shown Dialog. Tapping the button only calls onRetry and leaves the dialog open,
     * so closing it is up to the caller through the returned reference.
     */
    fun showNoInternet(
        activity: Activity,
        onRetry: () -> Unit
    ): Dialog? {
        // A dialog window cannot be attached to an activity that is finishing or destroyed, so the
        // guard skips it.
        if (activity.isFinishing || activity.isDestroyed) return null

        val dialog = Dialog(activity)
        // Must come before setContentView, because window features can no longer be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val contentView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_ios_alert, null)

        // Theming happens on the detached view before it goes into the dialog, so the first frame
        // already has the right colours.
        applyIosTheme(contentView, activity)

        dialog.setContentView(contentView)
        dialog.window?.apply {
            // A transparent window background lets the layout's own background drawable, set in
            // applyIosTheme, define the dialog's shape.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Arka planı hafifçe karart
            setDimAmount(0.45f)
        }

        val tvTitle = contentView.findViewById<TextView>(R.id.ios_dialog_title)
        val tvMessage = contentView.findViewById<TextView>(R.id.ios_dialog_message)
        val twoButtons = contentView.findViewById<View>(R.id.ios_two_buttons_container)
        val btnSingle = contentView.findViewById<TextView>(R.id.ios_button_single)

        tvTitle.setText(R.string.ios_dialog_no_internet_title)
        tvMessage.setText(R.string.ios_dialog_no_internet_message)

        // One layout serves both dialogs, so each one hides the row it does not use.
        twoButtons.visibility = View.GONE
        btnSingle.visibility = View.VISIBLE
        btnSingle.setText(R.string.ios_dialog_retry)

        btnSingle.setOnClickListener { onRetry() }

        // With both flags off, neither back nor an outside tap closes this dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Giriş animasyonu — hafif scale + fade
        contentView.apply {
            // The view starts at 88% size and fully transparent. The animation below grows it to
            // 1.0 over 220 ms, and the overshoot tension of 1.1 carries it slightly past full size
            // before it settles.
            scaleX = 0.88f
            scaleY = 0.88f
            alpha = 0f
        }
        dialog.show()

        contentView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setDuration(220)
            .setInterpolator(OvershootInterpolator(1.1f))
            .start()

        return dialog
    }

    /**
     * Unlike showNoInternet, this returns nothing and keeps Dialog's default cancelable behaviour,
     * so back or an outside tap closes it without calling onConfirmExit.
     */
    fun showExitConfirmation(
        activity: Activity,
        onConfirmExit: () -> Unit
    ) {
        if (activity.isFinishing || activity.isDestroyed) return

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val contentView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_ios_alert, null)

        applyIosTheme(contentView, activity)

        dialog.setContentView(contentView)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0.45f)
        }

        val tvTitle = contentView.findViewById<TextView>(R.id.ios_dialog_title)
        val tvMessage = contentView.findViewById<TextView>(R.id.ios_dialog_message)
        val twoButtons = contentView.findViewById<View>(R.id.ios_two_buttons_container)
        // Looked up only as a View because the single button is just hidden here.
        val btnSingle = contentView.findViewById<View>(R.id.ios_button_single)
        val btnCancel = contentView.findViewById<TextView>(R.id.ios_button_cancel)
        val btnConfirm = contentView.findViewById<TextView>(R.id.ios_button_confirm)

        tvTitle.setText(R.string.ios_dialog_exit_title)
        tvMessage.setText(R.string.ios_dialog_exit_message)

        twoButtons.visibility = View.VISIBLE
        btnSingle.visibility = View.GONE

        btnCancel.setText(R.string.ios_dialog_cancel)
        btnConfirm.setText(R.string.ios_dialog_exit)

        btnCancel.setOnClickListener { dialog.dismiss() }
        btnConfirm.setOnClickListener {
            // The dialog is dismissed before the callback so that it is already closed if
            // onConfirmExit finishes the activity.
            dialog.dismiss()
            onConfirmExit()
        }

        contentView.apply {
            scaleX = 0.88f
            scaleY = 0.88f
            alpha = 0f
        }
        dialog.show()

        contentView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setDuration(220)
            .setInterpolator(OvershootInterpolator(1.1f))
            .start()
    }

    /**
     * Uygulamanın dark moddaysa dark tema, değilse light tema uygular.
     * Renkleri `dialog_ios_alert` layout'u için set eder.
     */
    private fun applyIosTheme(contentView: View, activity: Activity) {
        // Only the night bits of uiMode are compared. UI_MODE_NIGHT_YES picks the dark drawable
        // and colours, and both NO and UNDEFINED fall to the light branch.
        val isDark = (activity.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        val tvTitle = contentView.findViewById<TextView>(R.id.ios_dialog_title)
        val tvMessage = contentView.findViewById<TextView>(R.id.ios_dialog_message)
        val dividerH = contentView.findViewById<View>(R.id.ios_divider_horizontal)
        val dividerV = contentView.findViewById<View>(R.id.ios_divider_vertical)
        val btnCancel = contentView.findViewById<TextView>(R.id.ios_button_cancel)
        val btnConfirm = contentView.findViewById<TextView>(R.id.ios_button_confirm)
        val btnSingle = contentView.findViewById<TextView>(R.id.ios_button_single)

        if (isDark) {
            contentView.setBackgroundResource(R.drawable.bg_ios_dialog_dark)
            tvTitle.setTextColor(Color.WHITE)
            tvMessage.setTextColor(Color.parseColor("#D1D1D6"))
            dividerH.setBackgroundColor(Color.parseColor("#38FFFFFF"))
            // The vertical divider and the buttons use safe calls, so a view missing from the
            // layout is skipped instead of throwing. The title, message and horizontal divider
            // must exist.
            dividerV?.setBackgroundColor(Color.parseColor("#38FFFFFF"))
            btnCancel?.setTextColor(Color.parseColor("#0A84FF"))
            btnConfirm?.setTextColor(Color.parseColor("#FF453A"))
            btnSingle?.setTextColor(Color.parseColor("#0A84FF"))
        } else {
            contentView.setBackgroundResource(R.drawable.bg_ios_dialog_light)
            tvTitle.setTextColor(Color.BLACK)
            tvMessage.setTextColor(Color.parseColor("#4A4A4E"))
            dividerH.setBackgroundColor(Color.parseColor("#28000000"))
            dividerV?.setBackgroundColor(Color.parseColor("#28000000"))
            btnCancel?.setTextColor(Color.parseColor("#007AFF"))
            btnConfirm?.setTextColor(Color.parseColor("#FF3B30"))
            btnSingle?.setTextColor(Color.parseColor("#007AFF"))
        }
    }
}
