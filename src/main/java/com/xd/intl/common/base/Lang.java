/*
 * Maps between integer language codes, locale strings such as "zh_CN", and short codes such as
 * "cn", for thirteen languages. The Type annotation limits int parameters, like those of
 * langDefToLocale and XDGSDK.setLanguage, to the listed constants at compile time. langDefToLocale
 * and getLangType are inverses for every listed constant. Every lookup falls back to English when
 * nothing matches.
 */
package com.xd.intl.common.base;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class Lang {
    /**
     * SOURCE retention means only lint and the compiler check the annotation, and it is dropped
     * from the class file, so nothing stops an unlisted int at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        ZH_CN,
        ZH_TW,
        EN,
        TH,
        ID,
        KR,
        JP,
        DE,
        FR,
        PT,
        ES,
        TR,
        RU
    })
    public @interface Type{}

    /**
     * These values 0 to 12 are what callers send as langType across the bridge, so renumbering
     * changes the meaning of values already in use.
     */
    public static final int ZH_CN = 0;//中文-简体
    public static final int ZH_TW = 1;//中文-繁体
    public static final int EN = 2;//英文
    public static final int TH = 3;//泰文
    public static final int ID = 4;//印尼文
    public static final int KR = 5;//韩文
    public static final int JP = 6;//日文
    public static final int DE = 7;//德文
    public static final int FR = 8;//法文
    public static final int PT = 9;//葡萄牙文
    public static final int ES = 10;//西班牙文
    public static final int TR = 11;//土耳其文
    public static final int RU = 12;//俄文

    /**
     * EN itself and any int outside the listed constants fall through to "en_US"; for example 99
     * yields "en_US".
     */
    public static String langDefToLocale(@Type int lang){
        if (lang == ZH_CN){
            return "zh_CN";
        }

        if (lang == ZH_TW){
            return "zh_TW";
        }

        if (lang == ID){
            return "in_ID";
        }

        if (lang == TH){
            return "th_TH";
        }

        if (lang == KR){
            return "ko_KR";
        }

        if (lang == JP){
            return "ja_JP";
        }

        if (lang == DE){
            return "de_DE";
        }

        if (lang == FR){
            return "fr_FR";
        }

        if (lang == PT){
            return "pt_PT";
        }

        if (lang == ES){
            return "es_ES";
        }

        if (lang == TR){
            return "tr_TR";
        }

        if (lang == RU){
            return "ru_RU";
        }

        return "en_US";
    }

    /**
     * Matching is exact and case-sensitive, so both "zh_cn" and "en_US" return EN; a null argument
     * throws NullPointerException.
     */
    @Type
    public static int getLangType(String lang) {
        if (lang.equals("zh_CN")) {
            return ZH_CN;
        }

        if (lang.equals("zh_TW")) {
            return ZH_TW;
        }

        if (lang.equals("in_ID")) {
            return ID;
        }

        if (lang.equals("th_TH")) {
            return TH;
        }

        if (lang.equals("ko_KR")) {
            return KR;
        }

        if (lang.equals("ja_JP")) {
            return JP;
        }

        if (lang.equals("de_DE")) {
            return DE;
        }

        if (lang.equals("fr_FR")) {
            return FR;
        }

        if (lang.equals("pt_PT")) {
            return PT;
        }

        if (lang.equals("es_ES")) {
            return ES;
        }

        if (lang.equals("tr_TR")) {
            return TR;
        }

        if (lang.equals("ru_RU")) {
            return RU;
        }

        return EN;
    }

    /**
     * Takes the full locale string, not an int: "ko_KR" becomes "ko", and any unmatched value,
     * including "en_US", becomes "en". A null argument throws NullPointerException.
     */
    public static String langToSimpleLocal(String lang) {
        if (lang.equals("zh_CN")) {
            return "cn";
        }

        if (lang.equals("zh_TW")) {
            return "tw";
        }

        if (lang.equals("in_ID")) {
            return "id";
        }

        if (lang.equals("th_TH")) {
            return "th";
        }

        if (lang.equals("ko_KR")) {
            return "ko";
        }

        if (lang.equals("ja_JP")) {
            return "ja";
        }

        if (lang.equals("de_DE")) {
            return "de";
        }

        if (lang.equals("fr_FR")) {
            return "fr";
        }

        if (lang.equals("pt_PT")) {
            return "pt";
        }

        if (lang.equals("es_ES")) {
            return "es";
        }

        if (lang.equals("tr_TR")) {
            return "tr";
        }

        if (lang.equals("ru_RU")) {
            return "ru";
        }

        return "en";
    }
}
