/*
 * Keeps one shared map from ISO country code to Country, filled from one of three built-in text
 * lists chosen by the language that AppPreferences2 reports. findByIsoCode, findByCode,
 * getCommonCountryList and getCountries first call loadCountries, while getCountry and
 * getCountryByCode read the map as it stands. loadCountries clears the map when the preference
 * language differs from the one last loaded. It parses the chosen list when the map's size differs
 * from the list's entry count. Lookups go either by map key (the ISO code, upper case first) or by
 * scanning each Country's getCode(), and the list methods return fresh ArrayLists.
 */
package app.country;

import android.content.Context;
import android.text.TextUtils;

import app.chatroom.SortComparator;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.register.component.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CountryCache {

	/**
	 * Shared instance created lazily by getInstance; null until the first call.
	 */
	public static CountryCache instance;
	/**
	 * Keyed by the second field of each list entry, the ISO code as written (for example "TW" or
	 * "CYM"). It holds the entries of one language at a time, the one stored in language.
	 */
	public final ConcurrentHashMap<String, Country> countries = new ConcurrentHashMap<String, Country>();
	/**
	 * The AppPreferences2 language the map was last filled for. It is null before the first load,
	 * which makes the first loadCountries call treat the language as changed.
	 */
	public String language = null;

	/**
	 * @return Singleton instance for CountryCache
	 */
	public static CountryCache getInstance() {
		// The unlocked check lets every call after creation return without taking the class lock.
		if(instance == null) {
			synchronized (CountryCache.class) {
				// Checked again under the lock, because two threads can both pass the outer check
				// and only the first one in should create the instance.
				if(instance == null) 
					instance = new CountryCache();
			}
		}
		
		return instance;
	}
	
	/**
	 * Linear scan comparing getCode() of each Country with the argument; it returns the first
	 * match, or null when none matches or the argument is null, since equals(null) is false. It
	 * does not call loadCountries, so it sees only what the map already holds. When several
	 * countries share the compared value, which one comes back depends on ConcurrentHashMap
	 * iteration order, which is not defined.
	 */
	public Country getCountryByCode (String countryCode) {
		for(Map.Entry<String, Country> entry : countries.entrySet()) {
			Country country = entry.getValue();
			if(country.getCode().equals(countryCode)) {
				return country;
			}
		}
		
		return null;
	}
	
	/**
	 * Looks the argument up as a map key, upper case first and then lower case; for example "tw"
	 * becomes "TW" and finds Taiwan. It does not load the map, and a null argument throws
	 * NullPointerException from toUpperCase.
	 */
	public Country getCountry(String languageCode) {
		String key = languageCode.toUpperCase();
		Country country = countries.get(key);
		if(country == null)
			country = countries.get(languageCode.toLowerCase());
		
		return country;
	}
	
	/**
	 * The country of an ISO code ("TW" or "tw"), from the list of the current language.
	 */
	public Country findByIsoCode(String isoCode) {
		// Loading first makes the lookup use the list of the current preference language, even if
		// that language changed since the previous call.
		loadCountries();
		return getCountry(isoCode);
	}

	/**
	 * The country of a dialling code ("+886"), from the list of the current language.
	 */
	public Country findByCode(String code) {
		// Same load-then-look-up order as findByIsoCode, but the match comes from a scan over
		// getCode() rather than a key lookup.
		loadCountries();
		return getCountryByCode(code);
	}

	/**
	 * The country code the registration screens are working with, as they set it.
	 */
	public String countryCode;

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * The countries listed first in the country pickers (Taiwan, Hong Kong, China, Singapore,
	 * South Korea, Japan), as the cache holds them for the current language.
	 */
	public ArrayList<Country> getCommonCountryList(Context context) {
		loadCountries();
		ArrayList<Country> list = new ArrayList<Country>();
		// The result follows this array's order, not map order. A code with no entry in the map is
		// skipped, so the list can hold fewer than six countries.
		for (String code : new String[] {"TW", "HK", "CN", "SG", "KR", "JP"}) {
			Country country = getCountry(code);
			if (country != null)
				list.add(country);
		}
		return list;
	}

	/**
	 * Returns a new list on each call, so callers may add, remove or reorder without affecting the
	 * map; the Country objects themselves are the ones the map holds.
	 */
	public ArrayList<Country> getCountries(Context context) {
		loadCountries();
		
		ArrayList<Country> list = new ArrayList<Country>();
		for(Map.Entry<String, Country> entry : countries.entrySet()) {
			Country country = entry.getValue();
			// Each map key holds its own Country, so this check only drops values that
			// Country.equals treats as equal to one already in the list.
			if(list.contains(country) == false)
				list.add(country);
		}
		// The map's iteration order carries no meaning, so the final order comes entirely from
		// SortComparator with the given context and the value 1.
		Collections.sort(list, new SortComparator(context, 1));
		
		return list;
	}
	
	/**
	 * Fills the map from the built-in list for the current app language. "en" and "cn" each have
	 * their own list, and every other value falls back to the third list.
	 * AppPreferences2.getLanguage() must not return null, since equals is called on its result and
	 * on the stored language.
	 */
	public void loadCountries () {
		// On the first call language is null, and a non-null preference never equals null, so the
		// language is stored and the map cleared.
		if(AppPreferences2.getLanguage().equals(language) == false) {
			language = AppPreferences2.getLanguage();
			// Clearing here is what forces a reparse on a language change. The size check further
			// down compares counts only, so a list of the same length would otherwise keep the
			// names of the old language.
			countries.clear();
		}
		
		// Entries are "name,code,dialing code", separated by "@"
		String countryList;
		
		// The comparison is case-sensitive, so for example "EN" takes the last branch.
		if(language.equals("en")){
			countryList = "Afghanistan,AF,+93"+"@"+
					"Albania,AL,+355"+"@"+
					"Algeria,DZ,+213"+"@"+
					"American Samoa,AS,+1 684"+"@"+
					"Andorra,AD,+376"+"@"+
					"Angola,AO,+244"+"@"+
					"Anguilla,AI,+1 264"+"@"+
					"Antarctica,AQ,+672"+"@"+
					"Antigua and Barbuda,AG,+1 268"+"@"+
					"Argentina,AR,+54"+"@"+
					"Armenia,AM,+374"+"@"+
					"Aruba,AW,+297"+"@"+
					"Australia,AU,+61"+"@"+
					"Austria,AT,+43"+"@"+
					"Azerbaijan,AZ,+994"+"@"+
					"Bahamas,BS,+1 242"+"@"+
					"Bahrain,BH,+973"+"@"+
					"Bangladesh,BD,+880"+"@"+
					"Barbados,BB,+1 246"+"@"+
					"Belarus,BY,+375"+"@"+
					"Belgium,BE,+32"+"@"+
					"Belize,BZ,+501"+"@"+
					"Benin,BJ,+229"+"@"+
					"Bermuda,BM,+1 441"+"@"+
					"Bhutan,BT,+975"+"@"+
					"Bolivia,BO,+591"+"@"+
					"Bosnia and Herzegovina,BA,+387"+"@"+
					"Botswana,BW,+267"+"@"+
					"Bouvet Island,BV,+47"+"@"+
					"Brazil,BR,+55"+"@"+
					"Brunei Darussalam,BN,+673"+"@"+
					"Bulgaria,BG,+359"+"@"+
					"Burkina Faso,BF,+226"+"@"+
					"Burundi,BI,+257"+"@"+
					"Cambodia,KH,+855"+"@"+
					"Cameroon,CM,+237"+"@"+
					"Canada,CA,+1"+"@"+
					"Cape Verde,CV,+238"+"@"+
					"Cayman Islands,CYM,+1 345"+"@"+
					"Central African Republic,CF,+236"+"@"+
					"Chad,TD,+235"+"@"+
					"Chile,CL,+56"+"@"+
					"China,CN,+86"+"@"+
					"Colombia,CO,+57"+"@"+
					"Comoros,KM,+269"+"@"+
					"Congo-Brazzaville,CG,+242"+"@"+
					"Congo-Kinshasa,CD,+243"+"@"+
					"Cook Ilands,CK,+682"+"@"+
					"Costa Rica,CR,+506"+"@"+
					"Croatia,HR,+385"+"@"+
					"Cuba,CU,+53"+"@"+
					"Cyprus,CY,+357"+"@"+
					"Czech Republic,CZ,+420"+"@"+
					"Denmark,DK,+45"+"@"+
					"Djibouti,DJ,+253"+"@"+
					"Dominica,DM,+1 767"+"@"+
					"Dominican Republic,DO,+1 809"+"@"+
					"Ecuador,EC,+593"+"@"+
					"Egypt,EG,+20"+"@"+
					"El Salvador,SV,+503"+"@"+
					"Equatorial Guinea,GQ,+240"+"@"+
					"Eritrea,ER,+291"+"@"+
					"Estonia,EE,+372"+"@"+
					"Ethiopia,ET,+251"+"@"+
					"Fiji,FJ,+679"+"@"+
					"Finland,FI,+358"+"@"+
					"France,FR,+33"+"@"+
					"French Guiana,GF,+594"+"@"+
					"Gambia,GM,+220"+"@"+
					"Georgia,GE,+995"+"@"+
					"Germany,DE,+49"+"@"+
					"Ghana,GH,+233"+"@"+
					"Gibraltar,GI,+350"+"@"+
					"Greece,GR,+30"+"@"+
					"Grenada,GD,+1 473"+"@"+
					"Guadeloupe,GP,+590"+"@"+
					"Guatemala,GT,+502"+"@"+
					"Guinea,GN,+224"+"@"+
					"Guinea-Bissau,GW,+245"+"@"+
					"Guyana,GY,+592"+"@"+
					"Haiti,HT,+509"+"@"+
					"Honduras,HN,+504"+"@"+
					"Hong Kong,HK,+852"+"@"+
					"Hungary,HU,+36"+"@"+
					"Iceland,IS,+354"+"@"+
					"India,IN,+91"+"@"+
					"Indonesia,ID,+62"+"@"+
					"Iran,IR,+98"+"@"+
					"Iraq,IQ,+964"+"@"+
					"Ireland,IE,+353"+"@"+
					"Israel,IL,+972"+"@"+
					"Italy,IT,+39"+"@"+
					"Jamaica,JM,+1 876"+"@"+
					"Japan,JP,+81"+"@"+
					"Jordan,JO,+962"+"@"+
					"Kazakhstan,KZ,+7"+"@"+
					"Kenya,KE,+254"+"@"+
					"Kuwait,KW,+965"+"@"+
					"Kyrgyzstan,KG,+996"+"@"+
					"Lao,LA,+856"+"@"+
					"Latvia,LV,+371"+"@"+
					"Lebanon,LB,+961"+"@"+
					"Lesotho,LS,+266"+"@"+
					"Libya,LY,+218"+"@"+
					"Liechtenstein,LI,+423"+"@"+
					"Lithuania,LT,+370"+"@"+
					"Luxembourg,LU,+352"+"@"+
					"Macao,MO,+853"+"@"+
					"Macedonia,MK,+389"+"@"+
					"Madagascar,MG,+261"+"@"+
					"Malawi,MW,+265"+"@"+
					"Malaysia,MY,+60"+"@"+
					"Maldives,MV,+960"+"@"+
					"Mali,ML,+223"+"@"+
					"Malta,MT,+356"+"@"+
					"Martinique,MQ,+596"+"@"+
					"Mauritania,MR,+222"+"@"+
					"Mauritius,MU,+230"+"@"+
					"Mexico,MX,+52"+"@"+
					"Moldova,MD,+373"+"@"+
					"Monaco,MC,+377"+"@"+
					"Mongolia,MN,+976"+"@"+
					"Montenegro,ME,+382"+"@"+
					"Morocco,MA,+212"+"@"+
					"Mozambique,MZ,+258"+"@"+
					"Myanmar,MM,+95"+"@"+
					"Namibia,NA,+264"+"@"+
					"Nauru,NR,+674"+"@"+
					"Nepal,NP,+977"+"@"+
					"Netherlands,NL,+31"+"@"+
					"New Zealand,NZ,+64"+"@"+
					"Nicaragua,NI,+505"+"@"+
					"Nigeria,NG,+234"+"@"+
					"North Korea,KP,+850"+"@"+
					"Norway,NO,+47"+"@"+
					"Oman,OM,+968"+"@"+
					"Pakistan,PK,+92"+"@"+
					"Panama,PA,+507"+"@"+
					"Papua New Guinea,PG,+675"+"@"+
					"Paraguay,PY,+595"+"@"+
					"Peru,PE,+51"+"@"+
					"Philippines,PH,+63"+"@"+
					"Poland,PL,+48"+"@"+
					"Portugal,PT,+351"+"@"+
					"Puerto Rico,PR,+1 787"+"@"+
					"Qatar,QA,+974"+"@"+
					"Romania,RO,+40"+"@"+
					"Russia,RU,+7"+"@"+
					"Rwanda,RW,+250"+"@"+
					"Samoa,WS,+685"+"@"+
					"San Marino,SM,+378"+"@"+
					"Saudi Arabia,SA,+966"+"@"+
					"Senegal,SN,+221"+"@"+
					"Serbia,RS,+381"+"@"+
					"Seychelles,SC,+248"+"@"+
					"Sierra Leone,SL,+232"+"@"+
					"Singapore,SG,+65"+"@"+
					"Slovakia,SK,+421"+"@"+
					"Slovenia,SI,+386"+"@"+
					"South Africa,ZA,+27"+"@"+
					"South Korea,KR,+82"+"@"+
					"Spain,ES,+34"+"@"+
					"Sri Lanka,LK,+94"+"@"+
					"Sudan,SD,+249"+"@"+
					"Suriname,SR,+597"+"@"+
					"Swaziland,SZ,+268"+"@"+
					"Sweden,SE,+46"+"@"+
					"Switzerland,CH,+41"+"@"+
					"Syria,SY,+963"+"@"+
					"Taiwan,TW,+886"+"@"+
					"Tajikistan,TJ,+992"+"@"+
					"Tanzania,TZ,+255"+"@"+
					"Thailand,TH,+66"+"@"+
					"Timor-Leste,TL,+670"+"@"+
					"Togo,TG,+228"+"@"+
					"Tunisia,TN,+216"+"@"+
					"Turkey,TR,+90"+"@"+
					"Turkmenistan,TM,+993"+"@"+
					"Uganda,UG,+256"+"@"+
					"Ukraine,UA,+380"+"@"+
					"United Arab Emirates,AE,+971"+"@"+
					"United Kingdom,GB,+44"+"@"+
					"United States,US,+1"+"@"+
					"Uruguay,UY,+598"+"@"+
					"Uzbekistan,UZ,+998"+"@"+
					"Vanuatu,VU,+678"+"@"+
					"Venezuela,VE,+58"+"@"+
					"Viet Nam,VN,+84"+"@"+
					"Yemen,YE,+967"+"@"+
					"Zambia,ZM,+260"+"@"+
					"Zimbabwe,ZW,+263"+"@";
		}else if(language.equals("cn")){
			countryList = "阿富汗,AF,+93"+"@"+
				"阿尔巴尼亚,AL,+355"+"@"+
				"阿尔及利亚,DZ,+213"+"@"+
				"美属萨摩亚,AS,+1 684"+"@"+
				"安道尔,AD,+376"+"@"+
				"安哥拉,AO,+244"+"@"+
				"安圭拉,AI,+1 264"+"@"+
				"南极洲,AQ,+672"+"@"+
				"安提瓜和巴布达,AG,+1 268"+"@"+
				"阿根廷,AR,+54"+"@"+
				"亚美尼亚,AM,+374"+"@"+
				"鲁巴,AW,+297"+"@"+
				"澳大利亚,AU,+61"+"@"+
				"奥地利,AT,+43"+"@"+
				"阿塞拜疆,AZ,+994"+"@"+
				"巴哈马,BS,+1 242"+"@"+
				"巴林,BH,+973"+"@"+
				"孟加拉国,BD,+880"+"@"+
				"巴巴多斯,BB,+1 246"+"@"+
				"白俄罗斯,BY,+375"+"@"+
				"比利时,BE,+32"+"@"+
				"伯利兹,BZ,+501"+"@"+
				"贝宁,BJ,+229"+"@"+
				"百慕达群岛,BM,+1 441"+"@"+
				"不丹,BT,+975"+"@"+
				"玻利维亚,BO,+591"+"@"+
				"波斯尼亚黑塞哥维那,BA,+387"+"@"+
				"博茨瓦纳,BW,+267"+"@"+
				"布维岛,BV,+47"+"@"+
				"巴西,BR,+55"+"@"+
				"文莱达鲁萨兰国,BN,+673"+"@"+
				"保加利亚,BG,+359"+"@"+
				"布基纳法索,BF,+226"+"@"+
				"蒲隆地,BI,+257"+"@"+
				"柬埔寨,KH,+855"+"@"+
				"喀麦隆,CM,+237"+"@"+
				"加拿大,CA,+1"+"@"+
				"佛得角,CV,+238"+"@"+
				"开曼群岛,CYM,+1 345"+"@"+
				"中非共和国,CF,+236"+"@"+
				"乍得,TD,+235"+"@"+
				"智利,CL,+56"+"@"+
				"中国,CN,+86"+"@"+
				"哥伦比亚,CO,+57"+"@"+
				"科摩罗,KM,+269"+"@"+
				"刚果共和国,CG,+242"+"@"+
				"刚果民主共和国,CD,+243"+"@"+
				"库克群岛,CK,+682"+"@"+
				"哥斯达黎加,CR,+506"+"@"+
				"克罗地亚,HR,+385"+"@"+
				"古巴,CU,+53"+"@"+
				"塞浦路斯,CY,+357"+"@"+
				"捷克共和国,CZ,+420"+"@"+
				"丹麦,DK,+45"+"@"+
				"吉布提,DJ,+253"+"@"+
				"多米尼克,DM,+1 767"+"@"+
				"多米尼加共和国,DO,+1 809"+"@"+
				"厄瓜多尔,EC,+593"+"@"+
				"埃及,EG,+20"+"@"+
				"萨尔瓦多,SV,+503"+"@"+
				"赤道几内亚,GQ,+240"+"@"+
				"厄立特里亚,ER,+291"+"@"+
				"爱沙尼亚,EE,+372"+"@"+
				"埃塞俄比亚,ET,+251"+"@"+
				"斐济,FJ,+679"+"@"+
				"芬兰,FI,+358"+"@"+
				"法国,FR,+33"+"@"+
				"法屬圭亞那,GF,+594"+"@"+
				"冈比亚,GM,+220"+"@"+
				"格鲁吉亚,GE,+995"+"@"+
				"德国,DE,+49"+"@"+
				"加纳,GH,+233"+"@"+
				"直布罗陀,GI,+350"+"@"+
				"希腊,GR,+30"+"@"+
				"格林纳达,GD,+1 473"+"@"+
				"瓜德罗普岛,GP,+590"+"@"+
				"危地马拉 (瓜地馬拉),GT,+502"+"@"+
				"几内亚,GN,+224"+"@"+
				"几内亚比绍,GW,+245"+"@"+
				"圭亚那,GY,+592"+"@"+
				"海地,HT,+509"+"@"+
				"洪都拉斯,HN,+504"+"@"+
				"香港,HK,+852"+"@"+
				"匈牙利,HU,+36"+"@"+
				"冰岛,IS,+354"+"@"+
				"印度,IN,+91"+"@"+
				"印尼,ID,+62"+"@"+
				"伊朗,IR,+98"+"@"+
				"伊拉克,IQ,+964"+"@"+
				"爱尔兰,IE,+353"+"@"+
				"以色列,IL,+972"+"@"+
				"义大利,IT,+39"+"@"+
				"牙买加,JM,+1 876"+"@"+
				"日本,JP,+81"+"@"+
				"约旦,JO,+962"+"@"+
				"哈萨克斯坦,KZ,+7"+"@"+
				"肯尼亚,KE,+254"+"@"+
				"科威特,KW,+965"+"@"+
				"吉尔吉斯斯坦,KG,+996"+"@"+
				"老挝,LA,+856"+"@"+
				"拉脱维亚,LV,+371"+"@"+
				"黎巴嫩,LB,+961"+"@"+
				"莱索托,LS,+266"+"@"+
				"利比亚,LY,+218"+"@"+
				"列支敦士登,LI,+423"+"@"+
				"立陶宛,LT,+370"+"@"+
				"卢森堡,LU,+352"+"@"+
				"澳门,MO,+853"+"@"+
				"马其顿,MK,+389"+"@"+
				"马达加斯加,MG,+261"+"@"+
				"马拉维,MW,+265"+"@"+
				"马来西亚,MY,+60"+"@"+
				"马尔代夫,MV,+960"+"@"+
				"马里,ML,+223"+"@"+
				"马耳他,MT,+356"+"@"+
				"马提尼克,MQ,+596"+"@"+
				"毛里塔尼亚,MR,+222"+"@"+
				"毛里求斯,MU,+230"+"@"+
				"墨西哥,MX,+52"+"@"+
				"摩尔多瓦,MD,+373"+"@"+
				"摩纳哥,MC,+377"+"@"+
				"蒙古,MN,+976"+"@"+
				"黑山,ME,+382"+"@"+
				"摩洛哥,MA,+212"+"@"+
				"莫桑比克,MZ,+258"+"@"+
				"缅甸,MM,+95"+"@"+
				"纳米比亚,NA,+264"+"@"+
				"瑙鲁,NR,+674"+"@"+
				"尼泊尔,NP,+977"+"@"+
				"荷兰,NL,+31"+"@"+
				"新西兰,NZ,+64"+"@"+
				"尼加拉瓜,NI,+505"+"@"+
				"尼日利亚,NG,+234"+"@"+
				"北韩,KP,+850"+"@"+
				"挪威,NO,+47"+"@"+
				"阿曼,OM,+968"+"@"+
				"巴基斯坦,PK,+92"+"@"+
				"巴拿马,PA,+507"+"@"+
				"巴布亚新几内亚,PG,+675"+"@"+
				"巴拉圭,PY,+595"+"@"+
				"秘鲁,PE,+51"+"@"+
				"菲律宾,PH,+63"+"@"+
				"波兰,PL,+48"+"@"+
				"葡萄牙,PT,+351"+"@"+
				"波多黎各,PR,+1 787"+"@"+
				"卡塔尔,QA,+974"+"@"+
				"罗马尼亚,RO,+40"+"@"+
				"俄罗斯,RU,+7"+"@"+
				"卢旺达,RW,+250"+"@"+
				"萨摩亚,WS,+685"+"@"+
				"圣马力诺,SM,+378"+"@"+
				"沙特阿拉伯,SA,+966"+"@"+
				"塞内加尔,SN,+221"+"@"+
				"塞尔维亚,RS,+381"+"@"+
				"塞舌尔,SC,+248"+"@"+
				"塞拉利昂,SL,+232"+"@"+
				"新加坡,SG,+65"+"@"+
				"斯洛伐克,SK,+421"+"@"+
				"斯洛文尼亚,SI,+386"+"@"+
				"南非,ZA,+27"+"@"+
				"韩国,KR,+82"+"@"+
				"西班牙,ES,+34"+"@"+
				"斯里兰卡,LK,+94"+"@"+
				"苏丹,SD,+249"+"@"+
				"苏里南,SR,+597"+"@"+
				"史瓦济兰,SZ,+268"+"@"+
				"瑞典,SE,+46"+"@"+
				"瑞士,CH,+41"+"@"+
				"叙利亚,SY,+963"+"@"+
				"台湾,TW,+886"+"@"+
				"塔吉克斯坦,TJ,+992"+"@"+
				"坦桑尼亚,TZ,+255"+"@"+
				"泰国,TH,+66"+"@"+
				"东帝汶,TL,+670"+"@"+
				"多哥,TG,+228"+"@"+
				"突尼斯,TN,+216"+"@"+
				"土耳其,TR,+90"+"@"+
				"土库曼,TM,+993"+"@"+
				"乌干达,UG,+256"+"@"+
				"乌克兰,UA,+380"+"@"+
				"阿拉伯联合酋长国,AE,+971"+"@"+
				"英国,GB,+44"+"@"+
				"美国,US,+1"+"@"+
				"乌拉圭,UY,+598"+"@"+
				"乌兹别克斯坦,UZ,+998"+"@"+
				"瓦努阿图,VU,+678"+"@"+
				"委内瑞拉,VE,+58"+"@"+
				"越南,VN,+84"+"@"+
				"也门,YE,+967"+"@"+
				"赞比亚,ZM,+260"+"@"+
				"津巴布韦,ZW,+263";
		}
		else {
			countryList = "阿富汗,AF,+93"+"@"+
				"阿爾巴尼亞,AL,+355"+"@"+
				"阿爾及利亞,DZ,+213"+"@"+
				"美屬薩摩亞,AS,+1 684"+"@"+
				"安道爾,AD,+376"+"@"+
				"安哥拉,AO,+244"+"@"+
				"安圭拉,AI,+1 264"+"@"+
				"南極洲,AQ,+672"+"@"+
				"安地瓜島,AG,+1 268"+"@"+
				"阿根廷,AR,+54"+"@"+
				"亞美尼亞,AM,+374"+"@"+
				"阿盧巴,AW,+297"+"@"+
				"澳大利亞,AU,+61"+"@"+
				"奧地利,AT,+43"+"@"+
				"亞塞拜然共和國,AZ,+994"+"@"+
				"巴哈馬,BS,+1 242"+"@"+
				"巴林島,BH,+973"+"@"+
				"孟加拉,BD,+880"+"@"+
				"巴佩道斯,BB,+1 246"+"@"+
				"白俄羅斯共和國,BY,+375"+"@"+
				"比利時,BE,+32"+"@"+
				"貝里斯,BZ,+501"+"@"+
				"貝寧,BJ,+229"+"@"+
				"百慕達,BM,+1 441"+"@"+
				"不丹,BT,+975"+"@"+
				"玻利維亞,BO,+591"+"@"+
				"波西尼亞和黑塞哥維那,BA,+387"+"@"+
				"波札那,BW,+267"+"@"+
				"布維島,BV,+47"+"@"+
				"巴西,BR,+55"+"@"+
				"汶萊,BN,+673"+"@"+
				"保加利亞,BG,+359"+"@"+
				"布基納法索,BF,+226"+"@"+
				"蒲隆地,BI,+257"+"@"+
				"柬埔寨,KH,+855"+"@"+
				"喀麥隆,CM,+237"+"@"+
				"加拿大,CA,+1"+"@"+
				"維德角共和國,CV,+238"+"@"+
				"柯曼島,CYM,+1 345"+"@"+
				"中非共和國,CF,+236"+"@"+
				"查德,TD,+235"+"@"+
				"智利,CL,+56"+"@"+
				"中國,CN,+86"+"@"+
				"哥倫比亞,CO,+57"+"@"+
				"科摩羅群島,KM,+269"+"@"+
				"剛果,CG,+242"+"@"+
				"剛果民主共和國,CD,+243"+"@"+
				"庫克島,CK,+682"+"@"+
				"哥斯大黎加,CR,+506"+"@"+
				"克羅埃西亞共和國,HR,+385"+"@"+
				"古巴,CU,+53"+"@"+
				"塞普勒斯,CY,+357"+"@"+
				"捷克共和國,CZ,+420"+"@"+
				"丹麥,DK,+45"+"@"+
				"吉布地共和國,DJ,+253"+"@"+
				"多明尼克島,DM,+1 767"+"@"+
				"多米尼加共和國,DO,+1 809"+"@"+
				"厄瓜多爾,EC,+593"+"@"+
				"埃及,EG,+20"+"@"+
				"薩爾瓦多,SV,+503"+"@"+
				"赤道幾內亞,GQ,+240"+"@"+
				"厄利垂亞,ER,+291"+"@"+
				"愛沙尼亞,EE,+372"+"@"+
				"衣索匹亞,ET,+251"+"@"+
				"斐濟,FJ,+679"+"@"+
				"芬蘭,FI,+358"+"@"+
				"法國,FR,+33"+"@"+
				"法屬圭亞那,GF,+594"+"@"+
				"甘比亞,GM,+220"+"@"+
				"喬治亞共和國,GE,+995"+"@"+
				"德國,DE,+49"+"@"+
				"迦納,GH,+233"+"@"+
				"直布羅陀,GI,+350"+"@"+
				"希臘,GR,+30"+"@"+
				"格瑞那達,GD,+1 473"+"@"+
				"哥德洛普,GP,+590"+"@"+
				"瓜地馬拉,GT,+502"+"@"+
				"幾內亞共和國,GN,+224"+"@"+
				"幾內亞比索,GW,+245"+"@"+
				"蓋亞那,GY,+592"+"@"+
				"海地,HT,+509"+"@"+
				"洪都拉斯,HN,+504"+"@"+
				"香港,HK,+852"+"@"+
				"匈牙利,HU,+36"+"@"+
				"冰島,IS,+354"+"@"+
				"印度,IN,+91"+"@"+
				"印尼,ID,+62"+"@"+
				"伊朗,IR,+98"+"@"+
				"伊拉克,IQ,+964"+"@"+
				"愛爾蘭,IE,+353"+"@"+
				"以色列,IL,+972"+"@"+
				"義大利,IT,+39"+"@"+
				"牙買加,JM,+1 876"+"@"+
				"日本,JP,+81"+"@"+
				"約旦,JO,+962"+"@"+
				"哈薩克共和國,KZ,+7"+"@"+
				"肯亞,KE,+254"+"@"+
				"科威特,KW,+965"+"@"+
				"吉爾吉斯,KG,+996"+"@"+
				"寮國,LA,+856"+"@"+
				"拉脫維亞,LV,+371"+"@"+
				"黎巴嫩,LB,+961"+"@"+
				"賴索托,LS,+266"+"@"+
				"利比亞,LY,+218"+"@"+
				"列支敦士登,LI,+423"+"@"+
				"立陶宛,LT,+370"+"@"+
				"盧森堡,LU,+352"+"@"+
				"澳門,MO,+853"+"@"+
				"馬其頓,MK,+389"+"@"+
				"馬達加斯加,MG,+261"+"@"+
				"馬拉威,MW,+265"+"@"+
				"馬來西亞,MY,+60"+"@"+
				"馬爾地夫島,MV,+960"+"@"+
				"馬利,ML,+223"+"@"+
				"馬爾他,MT,+356"+"@"+
				"馬丁尼克,MQ,+596"+"@"+
				"茅里塔尼亞,MR,+222"+"@"+
				"模里西斯島,MU,+230"+"@"+
				"墨西哥,MX,+52"+"@"+
				"摩爾達維亞,MD,+373"+"@"+
				"摩納哥,MC,+377"+"@"+
				"蒙古,MN,+976"+"@"+
				"蒙特內哥羅,ME,+382"+"@"+
				"摩洛哥,MA,+212"+"@"+
				"莫三比克,MZ,+258"+"@"+
				"緬甸,MM,+95"+"@"+
				"納米比亞,NA,+264"+"@"+
				"那烏魯島,NR,+674"+"@"+
				"尼泊爾,NP,+977"+"@"+
				"荷蘭,NL,+31"+"@"+
				"紐西蘭,NZ,+64"+"@"+
				"尼加拉瓜,NI,+505"+"@"+
				"奈及利亞,NG,+234"+"@"+
				"北韓,KP,+850"+"@"+
				"挪威,NO,+47"+"@"+
				"阿曼,OM,+968"+"@"+
				"巴基斯坦,PK,+92"+"@"+
				"巴拿馬,PA,+507"+"@"+
				"巴布亞新幾內亞,PG,+675"+"@"+
				"巴拉圭,PY,+595"+"@"+
				"秘魯,PE,+51"+"@"+
				"菲律賓,PH,+63"+"@"+
				"波蘭,PL,+48"+"@"+
				"葡萄牙,PT,+351"+"@"+
				"波多黎各,PR,+1 787"+"@"+
				"卡達,QA,+974"+"@"+
				"羅馬尼亞,RO,+40"+"@"+
				"俄羅斯聯邦,RU,+7"+"@"+
				"盧安達,RW,+250"+"@"+
				"西屬薩摩亞,WS,+685"+"@"+
				"聖馬利諾,SM,+378"+"@"+
				"沙烏地阿拉伯,SA,+966"+"@"+
				"塞內加爾,SN,+221"+"@"+
				"塞爾維亞,RS,+381"+"@"+
				"塞昔爾島,SC,+248"+"@"+
				"獅子山國,SL,+232"+"@"+
				"新加坡,SG,+65"+"@"+
				"斯洛伐克,SK,+421"+"@"+
				"斯洛維尼亞共和國,SI,+386"+"@"+
				"南非,ZA,+27"+"@"+
				"南韓,KR,+82"+"@"+
				"西班牙,ES,+34"+"@"+
				"斯里蘭卡,LK,+94"+"@"+
				"蘇丹,SD,+249"+"@"+
				"蘇利南,SR,+597"+"@"+
				"史瓦濟蘭,SZ,+268"+"@"+
				"瑞典,SE,+46"+"@"+
				"瑞士,CH,+41"+"@"+
				"敘利亞,SY,+963"+"@"+
				"台灣,TW,+886"+"@"+
				"塔吉克共和國,TJ,+992"+"@"+
				"坦桑尼亞,TZ,+255"+"@"+
				"泰國,TH,+66"+"@"+
				"東帝汶,TL,+670"+"@"+
				"多哥,TG,+228"+"@"+
				"突尼斯,TN,+216"+"@"+
				"土耳其,TR,+90"+"@"+
				"土庫曼斯坦,TM,+993"+"@"+
				"烏干達,UG,+256"+"@"+
				"烏克蘭,UA,+380"+"@"+
				"阿拉伯聯合酋長國,AE,+971"+"@"+
				"英國,GB,+44"+"@"+
				"美國,US,+1"+"@"+
				"烏拉圭,UY,+598"+"@"+
				"烏茲別克,UZ,+998"+"@"+
				"瓦努阿圖,VU,+678"+"@"+
				"委內瑞拉,VE,+58"+"@"+
				"越南,VN,+84"+"@"+
				"葉門,YE,+967"+"@"+
				"尚比亞,ZM,+260"+"@"+
				"辛巴威,ZW,+263";
		}
		
		// Every branch above assigns a non-empty literal, so this return is reached only if a list
		// is edited down to nothing.
		if(TextUtils.isEmpty(countryList))
			return;
		
		// Rebuild the map only when its size no longer matches the list
		String countryArray[] = countryList.split("@");
		// After a full parse the map holds one key per entry, so later calls with an unchanged
		// language return here without parsing. A map that was cleared above, or is only partly
		// filled, fails the check.
		if(countries.size() == countryArray.length)
			return;
		// Cleared again so that a partly filled map is replaced by exactly the entries of the
		// chosen list rather than merged with leftovers.
		countries.clear();
		
		for(String item : countryArray) {
			// Skips empty pieces, such as one between two adjacent "@" characters. The trailing
			// "@" of the English list produces no piece, since split drops trailing empty strings,
			// so both list layouts give one array element per entry.
			if(TextUtils.isEmpty(item))
				continue;
			
			// For example "Taiwan,TW,+886" splits into name "Taiwan", key "TW" and dialling code
			// "+886". A dialling code may contain a space, as in "+1 684", but no field may
			// contain "," or "@". An entry with fewer than three fields throws
			// ArrayIndexOutOfBoundsException on the next line.
			String itemDetail[] = item.split(",");
			Country country = new Country(itemDetail[0], itemDetail[1], itemDetail[2]);
			// Keyed by the ISO field, so each code must appear once in a list. A repeat would
			// overwrite the earlier entry and leave the map smaller than the array, and the size
			// check above would then reparse on every call.
			countries.put(itemDetail[1], country);
		}
	}
}
