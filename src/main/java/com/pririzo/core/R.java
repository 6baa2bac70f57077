package com.pririzo.core;

public final class R {

    private R() {

    }
}
