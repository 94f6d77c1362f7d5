/*
 * Builds a styled dialog from a fixed layout with an optional title, message, custom content view
 * and up to two buttons. Callers set values through the chained Builder setters and then call
 * create. create inflates the layout, shows or hides each part by what was set, and wires the
 * buttons to PositiveButtonListener or NegativeButtonListener. Those forward clicks to the stored
 * DialogInterface listeners.
 */
package com.ixbemex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbemex.R;
import org.apache.commons.lang3.StringUtils;

/**
 * 自定义dialog
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String title;
		private String positiveText;
		private String negativeText;
		private View contentView;

		/**
		 * These are package-visible so the button listener classes can read them; they are read at
		 * click time, not copied during create.
		 */
		DialogInterface.OnClickListener positiveListener;
		DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
										 DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService("layout_inflater");
			final CustomDialog dialog = new CustomDialog(context,
					R.style.adj_alert_dialog);
			View layout = inflater.inflate(R.layout.adj_custom_dialog_layout, null);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the layout fills the width and wraps
			// its height.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(-1, -2));
			if (this.contentView != null) {
				LinearLayout layoutView = ((LinearLayout) layout
						.findViewById(R.id.content_layout));
				layoutView.addView(this.contentView);
			}
			TextView t2 = (TextView) layout.findViewById(R.id.dialog_title);
			if (StringUtils.isNotEmpty(this.title)) {
				// 0 is View.VISIBLE and 8 is View.GONE; a gone view takes no space.
				t2.setVisibility(0);
				t2.setText(this.title);
			}else {
				t2.setVisibility(8);
			}
			// A button shows only when both its text and its listener are set, so a text without a
			// listener hides it. The divider b_line_view is hidden when either button is missing,
			// so it appears only between two buttons.
			if ((this.positiveText == null)
					|| (this.positiveListener == null)) {
				layout.findViewById(R.id.dialog_ok).setVisibility(8);
				((View) layout.findViewById(R.id.b_line_view)).setVisibility(8);
			}else {
				TextView t_ok = (TextView) layout.findViewById(R.id.dialog_ok);
				t_ok.getPaint().setFakeBoldText(true);
				t_ok.setText(this.positiveText);
				if (this.positiveListener != null) {
					layout.findViewById(R.id.dialog_ok)
							.setOnClickListener(new PositiveButtonListener(
									this, dialog));
				}
			}

			if ((this.negativeText == null)
					|| (this.negativeListener == null)) {
				layout.findViewById(R.id.dialog_cancel)
						.setVisibility(8);
				((View) layout.findViewById(R.id.b_line_view)).setVisibility(8);
			}else {
				((TextView) layout.findViewById(R.id.dialog_cancel))
						.setText(this.negativeText);
				if (this.negativeListener != null) {
					((View) layout.findViewById(R.id.dialog_cancel))
							.setOnClickListener(new NegativeButtonListener(
									this, dialog));
				}
			}
			TextView t1 = ((TextView) layout.findViewById(R.id.dialog_message));
			View v = layout.findViewById(R.id.dialog_button_view);
			// The whole button bar is hidden only when neither listener was set.
			if ((this.positiveListener == null)
					&& (this.negativeListener == null)) {
				v.setVisibility(8);
			}else {
				v.setVisibility(0);
				layout.findViewById(R.id.line_view)
						.setVisibility(0);
			}
			if (StringUtils.isEmpty(this.message)) {
				t1.setVisibility(8);
			} else {
				t1.setVisibility(0);
				t1.setText(this.message);
			}
			// Nothing here dismisses the dialog on a click; the caller's listener receives the
			// dialog and must close it itself.
			dialog.setContentView(layout);
			return dialog;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
										 DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

	}

}
