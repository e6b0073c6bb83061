package com.privavel.framework.masks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Masks for typed digits: each # of the mask takes one digit, every other character of the mask
 * is inserted as the user types ("##.###.###/####-##" for a CNPJ).
 */
public class Mask {

	private static String unmask(String s) {
		return s.replaceAll("[^0-9]", "");
	}

	/**
	 * The watcher re-lays the digits of the field into the mask on every change. Text that
	 * already fits the mask is left as it is, so several watchers on one field agree.
	 */
	public static TextWatcher insert(final String mask, final EditText editText) {
		return new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				String digits = unmask(s.toString());
				StringBuilder masked = new StringBuilder();
				int i = 0;

				for (char m : mask.toCharArray()) {
					if (i >= digits.length())
						break;

					if (m == '#')
						masked.append(digits.charAt(i++));
					else
						masked.append(m);
				}

				if (!masked.toString().equals(s.toString())) {
					editText.setText(masked);
					editText.setSelection(masked.length());
				}
			}
		};
	}
}
