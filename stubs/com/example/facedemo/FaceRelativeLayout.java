// Stand-in for the FaceDemo sample's FaceRelativeLayout: the input row of a chat screen with an
// emoji panel under it. It works on the views its layout gives by id: ll_facechoose (the panel,
// a ViewGroup that gets a grid of the faces of FaceConversionUtil plus a delete key), and, where
// present, et_sendmessage (the text box), btn_send and btn_face (the button that switches
// between the panel and the keyboard). A chosen face goes to the OnCorpusSelectedListener, or,
// without one, into et_sendmessage.
package com.example.facedemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FaceRelativeLayout extends RelativeLayout {

	public interface OnCorpusSelectedListener {
		void onCorpusSelected(ChatEmoji emoji);

		void onCorpusDeleted();
	}

	private OnCorpusSelectedListener listener;
	private View facePanel;
	private EditText editText;
	private View sendButton;
	private View faceButton;
	private GridView faceGrid;

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private View child(String idName) {
		int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
		return id == 0 ? null : findViewById(id);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		facePanel = child("ll_facechoose");
		editText = (EditText) child("et_sendmessage");
		sendButton = child("btn_send");
		faceButton = child("btn_face");
		if (faceButton != null) {
			faceButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean panelShown = facePanel != null && facePanel.getVisibility() == VISIBLE;
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (panelShown) {
						updateBtnFace(true);
						if (editText != null) {
							imm.showSoftInput(editText, 0);
						}
					} else {
						imm.hideSoftInputFromWindow(getWindowToken(), 0);
						setFaceVisible();
						updateBtnFace(false);
					}
				}
			});
		}
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		this.listener = listener;
	}

	/** Hides the text box and send button, for screens with their own. */
	public void setEtBtGone() {
		if (editText != null) {
			editText.setVisibility(GONE);
		}
		if (sendButton != null) {
			sendButton.setVisibility(GONE);
		}
	}

	/** Shows the emoji panel. */
	public void setFaceVisible() {
		if (facePanel == null) {
			return;
		}
		if (faceGrid == null && facePanel instanceof ViewGroup) {
			faceGrid = createFaceGrid();
			((ViewGroup) facePanel).addView(faceGrid, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		facePanel.setVisibility(VISIBLE);
	}

	/**
	 * With the keyboard up the panel is hidden and the face button offers the faces (tongue_out);
	 * otherwise it offers the keyboard back (tongue20).
	 */
	public void updateBtnFace(boolean isKeyBoardVisible) {
		if (isKeyBoardVisible && facePanel != null) {
			facePanel.setVisibility(GONE);
		}
		if (faceButton != null) {
			int icon = FaceConversionUtil.drawableId(getContext(),
					isKeyBoardVisible ? "tongue_out" : "tongue20");
			if (icon != 0) {
				faceButton.setBackgroundResource(icon);
			}
		}
	}

	private GridView createFaceGrid() {
		final List<ChatEmoji> faces = new ArrayList<ChatEmoji>(
				FaceConversionUtil.getInstace().getEmojis(getContext()));
		int deleteId = FaceConversionUtil.drawableId(getContext(), "face_del_icon");
		if (deleteId != 0) {
			faces.add(new ChatEmoji(deleteId, ""));
		}
		final int cell = (int) (40 * getResources().getDisplayMetrics().density);
		GridView grid = new GridView(getContext());
		grid.setNumColumns(7);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return faces.size();
			}

			@Override
			public Object getItem(int position) {
				return faces.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
				image.setLayoutParams(new AdapterView.LayoutParams(cell, cell));
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setImageResource(faces.get(position).getId());
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onFaceChosen(faces.get(position));
			}
		});
		return grid;
	}

	private void onFaceChosen(ChatEmoji emoji) {
		if (listener != null) {
			listener.onCorpusSelected(emoji);
		} else if (editText != null) {
			if (emoji.getCharacter().length() == 0) {
				editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			} else {
				int start = Math.max(editText.getSelectionStart(), 0);
				editText.getText().insert(start, FaceConversionUtil.getInstace()
						.addFace(getContext(), emoji.getId(), emoji.getCharacter()));
			}
		}
	}
}
