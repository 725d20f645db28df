package com.pelvania.hq.utils;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.pelvania.hq.R;

/**
 * In-app keyboard of the search screen (KeyboardView keyboard_view): digits with code prefixes
 * (R.xml.figure) and letters (R.xml.english). Keys type into the EditText at its cursor.
 */
public class KeyboardUtil {

	/** 清空 key of both keyboards. */
	private static final int KEYCODE_CLEAR = -7;

	private KeyboardView keyboardView;
	private Keyboard figureKeyboard;
	private Keyboard englishKeyboard;
	private EditText ed;
	/** true while the digit keyboard is shown */
	private boolean isNumber;

	public KeyboardUtil(Activity act, Context ctx, EditText edit, boolean isNumber) {
		this.ed = edit;
		this.isNumber = isNumber;
		figureKeyboard = new Keyboard(ctx, R.xml.figure);
		englishKeyboard = new Keyboard(ctx, R.xml.english);
		// The Activity must contain keyboard_view; isNumber chooses the starting keyboard.
		keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(isNumber ? figureKeyboard : englishKeyboard);
		keyboardView.setEnabled(true);
		// No key preview popup is shown.
		keyboardView.setPreviewEnabled(false);
		// Field initializers run before the constructor body, so listener is already set here.
		keyboardView.setOnKeyboardActionListener(listener);
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = ed.getText();
			// Only the selection start is used. With a range selected, keys insert before it and
			// delete removes the character before it, leaving the selection as it is.
			int start = cursor(editable);
			switch (primaryCode) {
			case Keyboard.KEYCODE_DELETE:
				// At the start of the text there is nothing to delete.
				if (start > 0) {
					editable.delete(start - 1, start);
				}
				break;
			case Keyboard.KEYCODE_MODE_CHANGE:// ABC / 123
				isNumber = !isNumber;
				keyboardView.setKeyboard(isNumber ? figureKeyboard : englishKeyboard);
				break;
			case Keyboard.KEYCODE_CANCEL:// 隐藏
			case Keyboard.KEYCODE_DONE:// 确认
				// This only hides the keyboard: the text stays, and showKeyboard brings it back.
				keyboardView.setVisibility(View.GONE);
				break;
			// -7 is the first code free after the Keyboard constants, which run from -1 to -6.
			case KEYCODE_CLEAR:
				editable.clear();
				break;
			default:
				// The key code is typed as one UTF-16 character, so code 65 types "A".
				editable.insert(start, Character.toString((char) primaryCode));
				break;
			}
		}

		@Override
		public void onText(CharSequence text) {// 600, 601, 000, 002, 300
			Editable editable = ed.getText();
			editable.insert(cursor(editable), text);
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};

	/** The cursor position, or the end of the text when the field has no cursor yet. */
	private int cursor(Editable editable) {
		int start = ed.getSelectionStart();
		// getSelectionStart is -1 when the field has no cursor.
		return start < 0 ? editable.length() : start;
	}

	public void showKeyboard() {
		keyboardView.setVisibility(View.VISIBLE);
	}

}
