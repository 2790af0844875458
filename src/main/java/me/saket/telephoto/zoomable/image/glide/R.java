package me.saket.telephoto.zoomable.image.glide;

public final class R {
    private R() {
    }
}
