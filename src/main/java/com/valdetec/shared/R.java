package com.valdetec.shared;

public final class R {

    private R() {}
}
