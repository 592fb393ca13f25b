package com.dorrezo.space.model;

/**
 * One placement of the init config ("pls" entry). Setters return the placement so the parser can
 * chain them.
 */
public class Placement {
    private String id;
    private int type;
    private int model;
    private String link;
    private String impr;
    private String click;
    private String tml;
    private int fi;
    private int fc;
    private int fu;
    private int pt;
    private boolean allowBack;
    private String originalData;

    public String getId() { return id; }
    public Placement setId(String id) { this.id = id; return this; }
    public int getType() { return type; }
    public Placement setType(int type) { this.type = type; return this; }
    public int getModel() { return model; }
    public Placement setModel(int model) { this.model = model; return this; }
    public String getLink() { return link; }
    public Placement setLink(String link) { this.link = link; return this; }
    public String getImpr() { return impr; }
    public Placement setImpr(String impr) { this.impr = impr; return this; }
    public String getClick() { return click; }
    public Placement setClick(String click) { this.click = click; return this; }
    public String getTml() { return tml; }
    public Placement setTml(String tml) { this.tml = tml; return this; }
    public int getFi() { return fi; }
    public Placement setFi(int fi) { this.fi = fi; return this; }
    public int getFc() { return fc; }
    public Placement setFc(int fc) { this.fc = fc; return this; }
    public int getFu() { return fu; }
    public Placement setFu(int fu) { this.fu = fu; return this; }
    public int getPt() { return pt; }
    public Placement setPt(int pt) { this.pt = pt; return this; }
    public boolean getAllowBack() { return allowBack; }
    public Placement setAllowBack(boolean allowBack) { this.allowBack = allowBack; return this; }
    public String getOriginalData() { return originalData; }
    public Placement setOriginalData(String originalData) { this.originalData = originalData; return this; }

    /** Type 1 placements (web pages) are loaded ahead of show (Constants.TYPE_PRE_LOAD). */
    public boolean isPreLoad() { return type == 1; }

    /** A banner's full-screen page is loaded ahead under the same rule. */
    public boolean isBannerPreLoad() { return isPreLoad(); }
}
