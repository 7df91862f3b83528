/*
 * Gson model for a large settings-and-text payload from the server. Every value, including
 * amounts, limits, times and on/off flags, is stored as the raw JSON string. Gson fills the
 * private fields directly by their @SerializedName keys, so getter and setter names play no part
 * in parsing. Three amount fields also have int getters that parse the stored string on each call
 * and fall back to 0 when it is missing or not a whole number. Their raw text stays available
 * through a separate string getter.
 */
package com.pelnotor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageModule {

    /**
     * Each key below must match the server's JSON key exactly; a key absent from the response
     * leaves its field null rather than empty.
     */
    @SerializedName("commission")
    @Expose
    private String commission;
    @SerializedName("whats_app")
    @Expose
    private String whats_app;
    @SerializedName("offer")
    @Expose
    private String offer;
    @SerializedName("notice")
    @Expose
    private String notice;
    @SerializedName("add_money")
    @Expose
    private String add_money;
    @SerializedName("add_money_text")
    @Expose
    private String add_money_text;
    /**
     * Read two ways: getWith_money parses it to int and getWith_money_string returns the text
     * unchanged.
     */
    @SerializedName("with_money")
    @Expose
    private String with_money;
    @SerializedName("w_text")
    @Expose
    private String w_text;
    @SerializedName("share")
    @Expose
    private String share;
    /**
     * Same pattern as with_money: getMax_with_money gives the parsed int and
     * getMax_with_money_string the raw value.
     */
    @SerializedName("max_with_money")
    @Expose
    private String max_with_money;
    /**
     * Window bounds are kept as text; nothing in this class parses or compares them, so callers
     * must interpret the format themselves.
     */
    @SerializedName("w_start_time")
    @Expose
    private String w_start_time;
    @SerializedName("w_end_time")
    @Expose
    private String w_end_time;
    @SerializedName("default_rate")
    @Expose
    private String default_rate;
    /**
     * Only the annotation string decides the JSON key, so the field can be renamed, but
     * default_commision_rate must stay spelled as the server sends it.
     */
    @SerializedName("default_commision_rate")
    @Expose
    private String default_commision_rate;
    @SerializedName("add_money_des")
    @Expose
    private String add_money_des;
    @SerializedName("terms")
    @Expose
    private String terms;
    @SerializedName("withdraw")
    @Expose
    private String withdraw;
    @SerializedName("download")
    @Expose
    private String download;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("home_page")
    @Expose
    private String home_page;
    @SerializedName("acc_transfer")
    @Expose
    private String acc_transfer;
    @SerializedName("g_pay")
    @Expose
    private String g_pay;
    @SerializedName("p_pay")
    @Expose
    private String p_pay;
    @SerializedName("paytm")
    @Expose
    private String paytm;
    /**
     * Bet limits arrive as strings and have no numeric accessors here, unlike the withdraw
     * amounts, so callers parse them.
     */
    @SerializedName("jodi_minimum")
    @Expose
    private String jodi_minimum;
    @SerializedName("jodi_maximum")
    @Expose
    private String jodi_maximum;
    /**
     * The JSON key haruf_mimimum is used exactly as written, here and in the getter and setter
     * names.
     */
    @SerializedName("haruf_mimimum")
    @Expose
    private String haruf_mimimum;
    @SerializedName("haruf_maximum")
    @Expose
    private String haruf_maximum;
    @SerializedName("payment_preference")
    @Expose
    private String payment_preference;
    @SerializedName("ad_gpay")
    @Expose
    private String ad_gpay;
    @SerializedName("ad_phonepe")
    @Expose
    private String ad_phonepe;
    @SerializedName("ad_paytm")
    @Expose
    private String ad_paytm;
    @SerializedName("ad_qrcode")
    @Expose
    private String ad_qrcode;
    @SerializedName("youtube")
    @Expose
    private String youtube;
    @Expose
    @SerializedName("qr_control")
    private String qr_control;
    @Expose
    @SerializedName("upi_control")
    private String upi_control;
    @Expose
    @SerializedName("online_control")
    private String online_control;
    @Expose
    @SerializedName("qr_button_text")
    private String qr_button_text;
    @Expose
    @SerializedName("qr_text")
    private String qr_text;
    @Expose
    @SerializedName("upi_text")
    private String upi_text;
    @Expose
    @SerializedName("online_button_text")
    private String online_button_text;
    @Expose
    @SerializedName("upi_button_text")
    private String upi_button_text;

    public String getQr_button_text() {
        return qr_button_text;
    }

    public void setQr_button_text(String qr_button_text) {
        this.qr_button_text = qr_button_text;
    }

    public String getQr_text() {
        return qr_text;
    }

    public void setQr_text(String qr_text) {
        this.qr_text = qr_text;
    }

    public String getUpi_button_text() {
        return upi_button_text;
    }

    public void setUpi_button_text(String upi_button_text) {
        this.upi_button_text = upi_button_text;
    }

    public String getUpi_text() {
        return upi_text;
    }

    public void setUpi_text(String upi_text) {
        this.upi_text = upi_text;
    }

    public String getOnline_button_text() {
        return online_button_text;
    }

    public void setOnline_button_text(String online_button_text) {
        this.online_button_text = online_button_text;
    }

    public String getOnline_control() {
        return online_control;
    }

    public void setOnline_control(String online_control) {
        this.online_control = online_control;
    }

    public String getQr_control() {
        return qr_control;
    }

    public void setQr_control(String qr_control) {
        this.qr_control = qr_control;
    }

    public String getUpi_control() {
        return upi_control;
    }

    public void setUpi_control(String upi_control) {
        this.upi_control = upi_control;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getAd_gpay() {
        return ad_gpay;
    }

    public void setAd_gpay(String ad_gpay) {
        this.ad_gpay = ad_gpay;
    }

    public String getAd_phonepe() {
        return ad_phonepe;
    }

    public void setAd_phonepe(String ad_phonepe) {
        this.ad_phonepe = ad_phonepe;
    }

    public String getAd_paytm() {
        return ad_paytm;
    }

    public void setAd_paytm(String ad_paytm) {
        this.ad_paytm = ad_paytm;
    }

    public String getAd_qrcode() {
        return ad_qrcode;
    }

    public void setAd_qrcode(String ad_qrcode) {
        this.ad_qrcode = ad_qrcode;
    }

    public String getPayment_preference() {
        return payment_preference;
    }

    public void setPayment_preference(String payment_preference) {
        this.payment_preference = payment_preference;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHome_page() {
        return home_page;
    }

    public void setHome_page(String home_page) {
        this.home_page = home_page;
    }

    public String getAdd_money_des() {
        return add_money_des;
    }

    public void setAdd_money_des(String add_money_des) {
        this.add_money_des = add_money_des;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getJodi_minimum() {
        return jodi_minimum;
    }

    public void setJodi_minimum(String jodi_minimum) {
        this.jodi_minimum = jodi_minimum;
    }

    public String getJodi_maximum() {
        return jodi_maximum;
    }

    public void setJodi_maximum(String jodi_maximum) {
        this.jodi_maximum = jodi_maximum;
    }

    public String getHaruf_mimimum() {
        return haruf_mimimum;
    }

    public void setHaruf_mimimum(String haruf_mimimum) {
        this.haruf_mimimum = haruf_mimimum;
    }

    public String getHaruf_maximum() {
        return haruf_maximum;
    }

    public void setHaruf_maximum(String haruf_maximum) {
        this.haruf_maximum = haruf_maximum;
    }

    public String getG_pay() {
        return g_pay;
    }

    public void setG_pay(String g_pay) {
        this.g_pay = g_pay;
    }

    public String getP_pay() {
        return p_pay;
    }

    public void setP_pay(String p_pay) {
        this.p_pay = p_pay;
    }

    public String getPaytm() {
        return paytm;
    }

    public void setPaytm(String paytm) {
        this.paytm = paytm;
    }

    public String getAcc_transfer() {
        return acc_transfer;
    }

    public void setAcc_transfer(String acc_transfer) {
        this.acc_transfer = acc_transfer;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getWhats_app() {
        return whats_app;
    }

    public void setWhats_app(String whats_app) {
        this.whats_app = whats_app;
    }

    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Returns the stored text as is; for a number use getAdd_money_int.
     */
    public String getAdd_money() {
        return add_money;
    }
    /**
     * Parses add_money on every call and never caches. Example: "500" gives 500, while null, "", "
     * 500", "500.50" or "3000000000" (past Integer.MAX_VALUE) all throw inside parseInt and leave
     * the result at 0.
     */
    public int getAdd_money_int() {
        int money =0;
        try {
            money = Integer.parseInt(add_money);
        }catch (Exception e){
            e.printStackTrace();
        }


        return money;
    }


    public void setAdd_money(String add_money) {
        this.add_money = add_money;
    }

    public String getAdd_money_text() {
        return add_money_text;
    }

    public void setAdd_money_text(String add_money_text) {
        this.add_money_text = add_money_text;
    }

    /**
     * Unlike add_money, the plain getter here is the int one. It parses with_money the same way
     * and yields 0 on null or non-integer text: "1000" gives 1000, "1,000" gives 0.
     */
    public int getWith_money() {
        int money =0;
        try {
            money = Integer.parseInt(with_money);
        }catch (Exception e){
            e.printStackTrace();
        }

        return money;
    }
    /**
     * Raw counterpart of getWith_money; returns null if the key was absent.
     */
    public String getWith_money_string() {

        return with_money;
    }

    public void setWith_money(String with_money) {
        this.with_money = with_money;
    }

    public String getW_text() {
        return w_text;
    }

    public void setW_text(String w_text) {
        this.w_text = w_text;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    /**
     * Parses max_with_money like getWith_money: "25000" gives 25000, while missing or non-integer
     * text gives 0 after the trace is printed.
     */
    public int getMax_with_money() {
        int money =0;
        try {
            money =Integer.parseInt(max_with_money);
        }catch (Exception e){
            e.printStackTrace();
        }
        return money;

    }
    /**
     * Raw text of max_with_money, useful when 0 from the int getter is ambiguous.
     */
    public String getMax_with_money_string() {

        return max_with_money;

    }

    public void setMax_with_money(String max_with_money) {
        this.max_with_money = max_with_money;
    }

    public String getW_start_time() {
        return w_start_time;
    }

    public void setW_start_time(String w_start_time) {
        this.w_start_time = w_start_time;
    }

    public String getW_end_time() {
        return w_end_time;
    }

    public void setW_end_time(String w_end_time) {
        this.w_end_time = w_end_time;
    }

    public String getDefault_rate() {
        return default_rate;
    }

    public void setDefault_rate(String default_rate) {
        this.default_rate = default_rate;
    }

    public String getDefault_commision_rate() {
        return default_commision_rate;
    }

    public void setDefault_commision_rate(String default_commision_rate) {
        this.default_commision_rate = default_commision_rate;
    }
}
