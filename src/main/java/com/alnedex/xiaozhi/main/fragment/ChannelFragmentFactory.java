/*
 * Chooses which page fragment represents a channel, based on the channel's scenario id. One id
 * gives an app-wall ad page with the channel's ad unit, another gives the subscription page, and
 * every other id, including null, gives a plain ChannelFragment.
 */
package com.alnedex.xiaozhi.main.fragment;

import com.alnedex.core.log.LogFactory;
import com.alnedex.se.interest.UserInterest;
import com.alnedex.xiaozhi.subscription.channel.SubscriptionFragment;

public class ChannelFragmentFactory {

    public static NewsBaseFragment createChannelFragment(UserInterest interest) {
        NewsBaseFragment fragment;

        if(interest.scenarioId != null && interest.scenarioId.equalsIgnoreCase("0x010185")) {
            LogFactory.createLog().d(" - 频道列表加入了应用墙广告: adUnitId = " + interest.adUnitId);
            fragment = ChannelAppWallAdFragment.newInstance(interest.scenarioId, interest.adUnitId);
        } else if ("0x010180".equals(interest.scenarioId)) {
            fragment = SubscriptionFragment.newInstance();
        } else {
            fragment = ChannelFragment.newInstance(interest.scenarioId);
        }

        return fragment;
    }


}
