/*
 * Records the spinner choice as a string index in selectedType, so item 0 gives "0" and item 1
 * gives "1"; losing the selection keeps the last value.
 */
package com.jalnorio.forum;

import android.view.View;
import android.widget.AdapterView;

class TypeSelectListener implements AdapterView.OnItemSelectedListener
{
	final QuestionFragment owner;
	
	TypeSelectListener(QuestionFragment o)
	{
		owner = o;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int which, long id)
	{
		owner.selectedType = "" + which;
	}

	@Override
	public void onNothingSelected (AdapterView parent)
	{
		
	}

}
