package com.privavel.furryrobot.appointment.create.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.privavel.framework.activerecord.ActiveRecordBase;
import com.privavel.furryrobot.models.TipoJustificativa;

/**
 * Position 0 holds a blank entry, so sale-point type positions are shifted by one against pItems.
 */
@SuppressLint("NewApi")
public class TipoJustificativaAdapter extends ArrayAdapter<String>{

	
	private ActiveRecordBase[] pItems;
	public int selected_position=-1;
	/**
	 * Builds the list of justification types, remembering the position of the selected one.
	 * @param pContext
	 * @param pIdSelectedTipoJustificativa
	 */
	public TipoJustificativaAdapter(Context  pContext, String  pIdSelectedTipoJustificativa) {
		super(pContext, android.R.layout.simple_spinner_item);

		this.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Adding a blank choice when no type has been chosen //
		this.add("");
		// selected_position is set to i + 1 because of the blank entry. It stays -1 when the id is
		// null or matches no record.
		pItems =  new TipoJustificativa().all();
		for (int i = 0; i<pItems.length; i++ ) {
			if(pIdSelectedTipoJustificativa != null)
				if(pItems[i].getAttribute("id").equals(pIdSelectedTipoJustificativa))
					selected_position=i+1;
			
			this.add(pItems[i].getAttribute("name"));
		}
		
	}
	
	@Override
	public long getItemId(int pPosition) {
		// The blank entry maps to -1. Any other position p maps to pItems[p - 1], e.g. position 3
		// gives the id of pItems[2].
		return (pPosition > 0) ? pItems[pPosition - 1].getId() : -1;
	}
}
