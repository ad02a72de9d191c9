/*
 * Callback for closing the new-topic form; pass is true after a successful post.
 */
package com.jalnorio.forum;

public interface TopicDialogListener {

    void onTopicDialogClosed(NewTopicFragment fragment, boolean pass);
    
}
