package com.common.changesound;

public final class R {
    private R() {
    }
}
