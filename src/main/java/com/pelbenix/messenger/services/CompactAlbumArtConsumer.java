package com.pelbenix.messenger.services;

import android.graphics.Bitmap;

import com.pelbenix.messenger.R;

import unnamed.BitmapConsumer;

final class CompactAlbumArtConsumer extends BitmapConsumer {
    private  final MusicPlayerService service;

    CompactAlbumArtConsumer(MusicPlayerService instance){
        service=instance;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        // Writes into whatever compactViews the service holds when the bitmap arrives.
        service.compactViews.setImageViewBitmap(R.id.player_album_art, bitmap);
        // A notification posted before the art arrived shows it only once posted again.
        if (service.notification != null)
            service.startForeground(5, service.notification);
    }
}
