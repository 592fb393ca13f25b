/*
 * Stores the given campaign, which may be null, on the BannerCore owner, then passes it to
 * loadBannerTml.
 */
package com.dorrezo.space.code

class CampaignSetter(private val owner: BannerCore) :
    Function1<Campaign?, Unit> {
    override fun invoke(p1: Campaign?) {
        owner.currentCampaign = p1
        owner.loadBannerTml(p1)
    }
}
