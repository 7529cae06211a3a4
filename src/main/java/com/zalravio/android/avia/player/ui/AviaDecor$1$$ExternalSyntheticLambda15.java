/*
 * Runnable that captures an AviaDecor$1 instance together with a VAST companion resource, a VAST
 * ad, a list and a VAST creative. When run, it passes all five, in constructor order, to a static
 * method of AviaDecor$1. It holds no other state, so running it again repeats the same call with
 * the same values.
 */
package com.zalravio.android.avia.player.ui;

import com.zalravio.android.avia.player.player.extension.dao.AviaVastAd;
import com.zalravio.android.avia.player.player.extension.dao.AviaVastCompanionResource;
import com.zalravio.android.avia.player.player.extension.dao.AviaVastCreative;

import java.util.List;

public final /* synthetic */ class AviaDecor$1$$ExternalSyntheticLambda15 implements Runnable {
    public final /* synthetic */ AviaDecor$1 f$0;
    public final /* synthetic */ AviaVastCompanionResource f$1;
    public final /* synthetic */ AviaVastAd f$2;
    public final /* synthetic */ List f$3;
    public final /* synthetic */ AviaVastCreative f$4;

    /**
     * The fields are final and set only here, so every run uses the values given at construction.
     */
    public /* synthetic */ AviaDecor$1$$ExternalSyntheticLambda15(AviaDecor$1 outer, AviaVastCompanionResource aviaVastCompanionResource, AviaVastAd aviaVastAd, List list, AviaVastCreative aviaVastCreative) {
        this.f$0 = outer;
        this.f$1 = aviaVastCompanionResource;
        this.f$2 = aviaVastAd;
        this.f$3 = list;
        this.f$4 = aviaVastCreative;
    }

    @Override
    public final void run() {
        AviaDecor$1.$r8$lambda$Nss5UIOPmmMlNcwG0cD7BfQUiP4(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4);
    }
}
