/*
 * Runnable that computes an audio message's wave data from its file. The content URI is decoded,
 * parsed and resolved to a file path, WaveformExtractor reads that path, and the result is stored
 * on the message. When data comes back, the holder's applyWaveData is run through the UI-thread
 * helper. Any exception is logged as an event, and waveBytes keeps whatever was last assigned.
 */
package unnamed;

import android.net.Uri;

public final class WaveTask implements Runnable {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    final AudioMessageHolder holder;
    //</editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructor">
    public WaveTask(AudioMessageHolder holder) {
        this.holder = holder;
    }
    // </editor-fold>

    @Override
    public final void run() {
        try {
            this.holder.cell.message.waveBytes = WaveformExtractor.getInstance().extract(AppUtils.getFilePathFromUri(Uri.parse(Uri.decode(this.holder.cell.message.contentUri))));
            new StringBuilder("serverId=").append(this.holder.cell.message.serverId).append("    uri=").append(this.holder.cell.message.contentUri).append("    waveBytes=")
                    .append(this.holder.cell.message.waveBytes);
            new StringBuilder("msgId=").append(this.holder.cell.message.serverId).append("(2)=").append(this.holder.cell.message.waveBytes);
            // A null result is still stored on the message but is not applied to the view.
            if (this.holder.cell.message.waveBytes != null) {
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        holder.applyWaveData();
                    }
                });
            }
        } catch (Exception e) {
            EventLogger.logEvent("wavebytes", "Exception=" + e.getMessage());
        }
    }
}
