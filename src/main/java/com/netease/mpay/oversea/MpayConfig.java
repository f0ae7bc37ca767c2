package com.netease.mpay.oversea;

/**
 * The game's region and language as the mpay SDK sends them to the server.
 */
public class MpayConfig {
    /**
     * Region codes are lowercase, unlike the regions in GameLanguage.
     */
    public enum GameRegion {
        RegionUS("us"),
        RegionSG("sg"),
        RegionJP("jp");

        private final String region;

        GameRegion(String region) {
            this.region = region;
        }

        public String getRegion() {
            return region;
        }
    }

    /**
     * A language and the region of its locale, e.g. ZH_TW is "zh" in "TW".
     */
    public enum GameLanguage {
        /**
         * LanguageUtils lowercases the pair, so EN gives "en-us" and PT gives "pt-pt".
         */
        EN("en", "US"),
        ZH_CN("zh", "CN"),
        ZH_HK("zh", "HK"),
        ZH_TW("zh", "TW"),
        JA("ja", "JP"),
        KO("ko", "KR"),
        PT("pt", "PT"),
        RU("ru", "RU"),
        DE("de", "DE"),
        ES("es", "ES");

        private final String language;
        private final String region;

        GameLanguage(String language, String region) {
            this.language = language;
            this.region = region;
        }

        public String getLanguage() {
            return language;
        }

        public String getRegion() {
            return region;
        }
    }
}
