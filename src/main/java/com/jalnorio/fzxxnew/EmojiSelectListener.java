/*
 * Applies selections from the emoji grid to the post's text field. The delete key removes either a
 * whole bracketed emoji code or one character before the cursor. Any emoji with a character code
 * is appended as an image span.
 */
package com.jalnorio.fzxxnew;

import android.text.SpannableString;
import android.text.TextUtils;

import com.example.facedemo.ChatEmoji;
import com.example.facedemo.FaceConversionUtil;
import com.example.facedemo.FaceRelativeLayout.OnCorpusSelectedListener;
import com.tsinghua.helper.R;

class EmojiSelectListener implements OnCorpusSelectedListener{
	
	final SendDynamicActivity activity;
	
	EmojiSelectListener(SendDynamicActivity activity){
		this.activity = activity;		
	}

	@Override
	public void onCorpusSelected(ChatEmoji emoji) {
		if(emoji.getId() == (R.drawable.face_del_icon)){
			int selection = activity.contentEdit.getSelectionStart();
            String text = activity.contentEdit.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1);
                // substring(selection - 1) runs to the end of the text, so it equals "]" only when
                // the cursor sits at the end, right after a "]". Then everything from the last "["
                // is removed; for example, "hi[smile]" with the cursor at 9 becomes "hi". With no
                // "[", only the "]" goes.
                if ("]".equals(text2)) {
                    int start = text.lastIndexOf("[");
                    if (start < 0) {
                        start = selection - 1;
                    }
                    int end = selection;
                    activity.contentEdit.getText().delete(start,end);
                    return;
                }
                activity.contentEdit.getText().delete(selection - 1,  selection);
            }
        }
        // This runs for every emoji, including the delete key after a one-character delete, so
        // only an empty character skips the append.
        if (!TextUtils.isEmpty(emoji.getCharacter())) {
        
        	SpannableString spannableString = FaceConversionUtil.getInstace().addFace(activity, emoji.getId(), emoji.getCharacter());
        	
        	activity.contentEdit.append(spannableString);
        }

	}

	@Override
	public void onCorpusDeleted() {
		
	}

}
