package com.pelbenix.messenger.services;

import android.graphics.Bitmap;

import com.pelbenix.messenger.R;

import unnamed.BitmapConsumer;

final class ExpandedAlbumArtConsumer extends BitmapConsumer {
    private  final MusicPlayerService service;

    ExpandedAlbumArtConsumer(MusicPlayerService instance){
        service=instance;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        // Writes into whatever expandedViews the service holds when the bitmap arrives. Only
        // requested when expanded notifications are supported.
        service.expandedViews.setImageViewBitmap(R.id.player_album_art,bitmap);
        // A notification posted before the art arrived shows it only once posted again.
        if (service.notification != null)
            service.startForeground(5, service.notification);
    }
}
