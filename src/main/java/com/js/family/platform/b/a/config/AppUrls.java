/*
 * Supplies page addresses built on one server base, which is read from the family.baseUrl system
 * property with a built-in default.
 */
package com.js.family.platform.b.a.config;

/**
 * 程序中用到的URLs
 */
public class AppUrls {

    /**
     * Reassigning this after class load leaves the addresses below unchanged, because they are
     * joined only once, at initialisation.
     */
    public static String baseUrl = System.getProperty("family.baseUrl", "http://203.0.113.10:9999/le3");

    // 关于应用相关

    /** 功能介绍 */
    public static final String aboutIntroUrl = baseUrl
            + "/mobile/family/about_app/introduce.html";

    /** 应用特点 */
    public static final String aboutFunctionsUrl = baseUrl
            + "/mobile/family/about_app/functions.html";

    /** 应用品质 */
    public static final String aboutProductionUrl = baseUrl
            + "/mobile/family/about_app/production.html";
}
