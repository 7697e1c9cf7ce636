package com.talbenix.sdk.internal.adloader;

import b.a.e_2;

/**
 * check config
 */
final class ConfigCheckEmitter    implements e_2<Boolean> {

    private AdLoader loader;

    ConfigCheckEmitter(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void a(b.a.d_2<Boolean> e) {
        // 任务是否取消
        if (!e.b()) {
            // Emits one value, the cached flag, then completes.
            e.a(loader.adConfig.isCached());
            e.D_();
        }
    }
}
