/*
 * Runnable that renames the activity's cloud item to filePath and then renames the local copy. It
 * then updates the activity's path and name fields and sends 6000 with the new file name, or sends
 * 5000 if any step throws.
 */
package com.jalnorio.fzxxnew;

class RenameFileTask implements Runnable
{
    final JalnorioYunFileActiviy activity;
    final String filePath;

    RenameFileTask(JalnorioYunFileActiviy yunFileActivity, String newPath)
    {
        activity = yunFileActivity;
        filePath = newPath;
    }

    public void run()
    {
        try
        {
            // The order of steps matters. If moveItem throws, nothing local changes. If
            // renameLocal throws, the remote move has already happened, but item.path keeps its
            // old value.
            activity.netDiskClient.moveItem(activity.item, filePath);
            activity.renameLocal(filePath);
            activity.item.path = filePath;
            // This takes the text after the last slash, so /docs/a.txt gives a.txt. A path with no
            // slash gives the whole string.
            activity.fileName = filePath.substring(1 + filePath.lastIndexOf("/"), filePath.length());
            activity.localPath = activity.localRoot + activity.item.path;
            activity.handler.obtainMessage(6000, activity.fileName).sendToTarget();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            activity.handler.sendEmptyMessage(5000);
        }
    }
}
