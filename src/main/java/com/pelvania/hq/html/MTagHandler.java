package com.pelvania.hq.html;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tag handler for article HTML: tags Html does not know add nothing; their text is kept.
 */
public class MTagHandler implements Html.TagHandler {

	/**
	 * Neither the opening nor the closing call touches output.
	 */
	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
	}

}
