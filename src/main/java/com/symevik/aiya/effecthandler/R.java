package com.symevik.aiya.effecthandler;

public final class R {
    private R() {
    }

}
