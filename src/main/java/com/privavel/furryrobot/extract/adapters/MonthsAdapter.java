/*
 * Feeds a spinner the twelve Portuguese month names in calendar order, using the platform's simple
 * spinner layouts for both the closed field and its dropdown.
 */
package com.privavel.furryrobot.extract.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

	public class MonthsAdapter extends ArrayAdapter<String>{

		/**
		 * The array order fixes the positions, so getItemId gives each name its month only while
		 * January stays first and all twelve stay.
		 */
		private static final String[] MONTHS = new String[] {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
			"Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};
		
		public MonthsAdapter(Context pContext) {
			super(pContext, android.R.layout.simple_spinner_item, MONTHS);
			
			setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
		
		@Override
		public long getItemId(int pPosition) {
			// January sits at position 0; the item id is the month number, 1 to 12.
			return pPosition + 1;
		}
	}
