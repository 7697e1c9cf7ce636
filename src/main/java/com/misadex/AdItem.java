package com.misadex;

import android.text.TextUtils;

import com.alnedex.core.log.LogFactory;
import com.mobvista.msdk.out.Campaign;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable holder for one feed slot. It is either a single ad in data, or, for wall rows (type
 * 0), three ads in adDataList with data left null.
 */
public class AdItem implements Serializable{
    private static final long serialVersionUID = 2870830410767234323L;
    public AdData data;
    /** 0 ad wall row of three ads, 1 single ad with background image, 2 single ad */
    public int type;
    public Campaign campaign;
    public List<AdData> adDataList;

    /**
     * Wraps each Mobvista campaign as a single ad (type 2). Returns null, not an empty list, when
     * the input is null or empty.
     */
    public static List<AdItem> convertCampaigns(List<Campaign> mCampaigns) {
        List<AdItem> adModels;

        if (mCampaigns != null && mCampaigns.size() > 0) {
            LogFactory.createLog().i("AD Mobvista campaigns nums : " + mCampaigns.size());
            adModels = new ArrayList<>();
            for (Campaign ad : mCampaigns) {
                // The campaign is kept in serializable fields of both AdItem and AdData, so a
                // native ad object that cannot be serialized is dropped first.
                if (!(ad.getNativead() instanceof Serializable)) {
                    ad.setNativead(null);
                }
                AdData adModel = new AdData();
                adModel.title = ad.getAppName();
                adModel.desc = ad.getAppDesc();
                adModel.imageUrl = ad.getImageUrl();
                adModel.iconUrl = ad.getIconUrl();
                adModel.contentId = ad.getId();
                adModel.source = "Mobvista";
                adModel.campaign = ad;

                AdItem item = new AdItem();
                item.data = adModel;
                item.type = 2;
                item.campaign = ad;

                adModels.add(item);
            }
        } else {
            adModels = null;
        }
        return adModels;
    }

    /**
     * Builds three rows from the first seven items. Indexes 0-2 and 3-5 become type 0 rows, and
     * index 6 is the single ad. Items past index 6 are ignored. A null list or fewer than seven
     * items gives null. The caller's list is modified in place.
     */
    public static List<AdItem> arrangeWallItems(List<AdItem> mWallAdItems) {
        List<AdItem> mAdItems;
        if(mWallAdItems == null){
            mAdItems = null;
        }else{
            int mWallAdItemsSize = mWallAdItems.size();
            if (mWallAdItemsSize < 7) {
                mAdItems = null;
            }else{
                LogFactory.createLog().i("mAdModels size : " + mWallAdItemsSize);
                boolean hasBgUrl;
                if(TextUtils.isEmpty(mWallAdItems.get(6).data.imageUrl)){
                    hasBgUrl = false;
                }else{
                    hasBgUrl = true;
                    LogFactory.createLog().i("app wall : this is a bgurl");
                }
                if(hasBgUrl == false){
                    for(int i = 0; i<6; i++){
                        LogFactory.createLog().i("app wall mAdModels.get(i).mAdModel.bgUrl : " + mWallAdItems.get(i).data.imageUrl);
                        if(!TextUtils.isEmpty(mWallAdItems.get(i).data.imageUrl)){
                            hasBgUrl = true;
                            // The item is inserted at index 7 and then index i is removed, so the
                            // moved item lands at index 6 and the old index 6 shifts to 5.
                            mWallAdItems.add(7, mWallAdItems.get(i));
                            mWallAdItems.remove(i);

                            LogFactory.createLog().i("app wall : get a new bgurl" + i);
                            break;
                        }
                    }
                }

                mAdItems = new ArrayList<>();

                AdItem mLine1 = new AdItem();
                mLine1.type = 0;
                mLine1.adDataList = new ArrayList<>(3);
                mLine1.adDataList.add(mWallAdItems.get(0).data);
                mLine1.adDataList.add(mWallAdItems.get(1).data);
                mLine1.adDataList.add(mWallAdItems.get(2).data);
                AdItem mLine2 = new AdItem();
                mLine2.type = 0;
                mLine2.adDataList = new ArrayList<>(3);
                mLine2.adDataList.add(mWallAdItems.get(3).data);
                mLine2.adDataList.add(mWallAdItems.get(4).data);
                mLine2.adDataList.add(mWallAdItems.get(5).data);
                // The item itself is reused, so its type is overwritten in place.
                AdItem mLine3 = mWallAdItems.get(6);
                if(hasBgUrl)
                    mLine3.type = 1;
                else
                    mLine3.type = 2;
                mAdItems.add(mLine1);
                mAdItems.add(mLine2);
                mAdItems.add(mLine3);
            }
        }
        return mAdItems;
    }

}
