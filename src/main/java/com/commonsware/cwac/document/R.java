package com.commonsware.cwac.document;

public final class R {

    private R() {}
}
