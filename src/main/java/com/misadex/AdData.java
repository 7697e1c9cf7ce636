package com.misadex;

import com.mobvista.msdk.out.Campaign;

import java.io.Serializable;

public class AdData implements Serializable{
    private static final long serialVersionUID = -6457095139013243981L;

    //相应广告提供商的ID
    public String contentId;
    public String title;
    public String desc;
    public String imageUrl;
    public String iconUrl;
    public String source;
    public String summary;
    public Campaign campaign;
    public int display;

    //由时间戳和随机数生成的标识
    public int id;
    /**
     * Low 28 bits of the clock plus a random 1-10000, so id always lies between 1 and 268,445,455
     * and fits an int.
     */
    public AdData(){ this.id = (int)(System.currentTimeMillis() & 0xfffffffL)
            + (int)(Math.random() * 10000 + 1);}
}
