/*
 * Runs on the handler's thread after filtering: it shows the filtered bitmap in the preview and
 * dismisses the progress dialog.
 */
package jp.co.syvovio.zipcamera.ui;

final class EditFilterPostTask implements Runnable
{
    final EditFilterTask parent;

    EditFilterPostTask(EditFilterTask parent)
    {
        this.parent = parent;
    }

    @Override
    public final void run()
    {
        this.parent.view.setImageBitmap(this.parent.parent.activity.resultBitmap);
        this.parent.parent.activity.progressDialog.dismiss();
    }
}
