/*
 * Fills the year spinner with five years shown as text: two before the current year, the current
 * year and two after.
 */
package com.privavel.furryrobot.extract.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.privavel.framework.helpers.ApplicationHelper;

	public class YearsAdapter extends ArrayAdapter<String>{

		private long[] pItems;
		
		public YearsAdapter(Context pContext) {
			super(pContext, android.R.layout.simple_spinner_item);
			
			setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			int pYear = ApplicationHelper.getCurrentYear();
			pItems = new long[] {pYear - 2, pYear - 1, pYear, pYear + 1, pYear + 2};
			
			for (int i = 0; i < pItems.length; i++) {
				add(String.valueOf(pItems[i]));
			}
		}
		
		@Override
		public long getItemId(int pPosition) {
			// The row id is the year itself, so position 2 gives the current year.
			return pItems[pPosition];
		}
	}
