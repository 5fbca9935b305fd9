/*
 * Splits a Taiwan postal address into county or city, township, zip code and the rest, using a
 * fixed table of townships and their zip codes for each county or city. The constructor fills
 * districtsByCity through loadTable, so the table is ready before splitAddress runs on that
 * object; a shared object is built when the class is initialised and handed out by getInstance.
 * splitAddress first cuts off the county or city at the earliest suffix character, then the
 * township, found by suffix or by a table name that starts the rest of the text. Finally it looks
 * up the zip code in the table of that county or city.
 */
package app.feedback;


import java.util.HashMap;

import app.util.AppUtils;

public final class ZipCodeTable {

	/**
	 * Suffix characters that end a county or city name; splitAddress cuts the address after
	 * whichever of them occurs first at an index above 0. A single character can sit at only one
	 * position, so two suffixes never tie and the order of this array does not change the result.
	 */
	public static final String[] countySuffixes = new String[]{ "縣", "市" }; //各縣市
	/**
	 * Suffix characters that end a township name, searched in the text left after the county or
	 * city was removed. "市" is in both arrays, so in "新竹縣竹北市" the name "竹北市" ends up as the
	 * township only because "縣" sits earlier and was consumed by the county step.
	 */
	public static final String[] districtSuffixes = new String[]{ "市", "區", "鄉", "鎮", "台", "島" }; //各區域

	/**
	 * Created when the class is initialised, so the table is loaded once at that point. The field
	 * is public and not final; getInstance builds a new object only if this field has been set to
	 * null.
	 */
	public static ZipCodeTable instance = new ZipCodeTable();

	/**
	 * Maps each county or city name, suffix included, to a String[n][2] array whose rows are
	 * {township name, zip code}. splitAddress looks up the exact prefix it cut from the address,
	 * so a key matches only when the address spells the name the same way loadTable does.
	 */
	public final HashMap districtsByCity = new HashMap();

	/**
	 * The constructor is public, so objects other than the shared one can exist, and each of them
	 * loads and holds its own map.
	 */
	public ZipCodeTable() {

		// Must run before splitAddress is used on this object; without it the map is empty, every
		// table lookup returns null and the zip code stays empty.
		loadTable();
	}

	public static ZipCodeTable getInstance() {

		// True only when the public field was set to null after class initialisation; a fresh
		// object with a freshly loaded table then replaces it.
		if (instance == null) {
			instance = new ZipCodeTable();
		}
		return instance;
	}


	/**
	 * Split a Taiwan address into its elements.
	 * @param addr  address to split.
	 * @return null for a blank address, else String[4]:
	 *        [0] = county or city, e.g. "桃園縣" or "高雄市".
	 * 		    [1] = township,       e.g. "新莊市" or "大安區".
	 * 		    [2] = zip code of township, e.g. "334".
	 * 		    [3] = remain part of address.
	 */
	public final String[] splitAddress( String addr ) {

		// Slot 0 is assigned only when a county or city suffix is found, so it stays null
		// otherwise. Slots 1 to 3 are always set to a string, empty when nothing was recognised.
		String[] result = new String[4];

		// Blank input gives null rather than an array, so callers must test for null before
		// reading any element.
		if (AppUtils.isBlank(addr)) {
			return null;
		}


		// The zip lookup runs only when both a county or city and a township were cut off; if
		// either flag stays false, slots 2 and 3 stay empty.
		boolean hasCounty = false ;
		boolean hasTown   = false ;

		// find city
		int idx = -1, idx2 = -1;
		// Every suffix is tried, and the earliest one found at index > 0 wins. For "新竹縣竹北市…",
		// "縣" is found at 2, giving "新竹縣" even though "市" also occurs later.
		for (int i = 0; i< countySuffixes.length; i++) {
			int found = addr.indexOf( countySuffixes[i] ) ;
			// Requiring found > 0 skips a suffix at position 0, so a city name always has at least
			// one character before its suffix. If no suffix matches, idx stays -1.
			if (found > 0 && (idx < 0 || found < idx)) {
				idx = found;
			}
		}
		// Worked example: for "台北市大安區復興南路1號", "縣" is absent and "市" is found at 2. So idx is 2,
		// slot 0 becomes "台北市" and addr continues as "大安區復興南路1號".
		if (idx > 0) {
			result[0] = addr.substring(0, idx+1);
			// From here on addr holds only the text after the county or city, and the township
			// search below works on that remainder.
			addr = addr.substring(idx+1);
			hasCounty = true;
		}

		// find district
		for (int i = 0; i < districtSuffixes.length; i++) {
			// The search runs on what is left after the city was cut off. The earliest suffix
			// found at index > 0 is taken, unless a township of the city's table starts the text.
			int found = addr.indexOf( districtSuffixes[i]);
			if (found > 0 && (idx2 < 0 || found < idx2)) {
				idx2 = found;
			}
		}
		// A table is fetched only when a county or city was cut off. A name that is not a key
		// gives null, and the township is then decided by suffix alone.
		String[][] towns = hasCounty ? (String[][])districtsByCity.get( result[0] ) : null;
		if (towns != null) {
			for (int i = 0; i < towns.length; i++) {
				// There is no break: every row is checked, and the last name that starts the text
				// sets idx2, replacing the suffix result whether that was larger or smaller.
				// Continuing the example, "大安區" starts the remainder, so idx2 becomes 3 - 1 = 2.
				if (addr.startsWith( towns[i][0] )) {
					idx2 = towns[i][0].length() - 1;
				}
			}
		}
		// An idx2 of 0 or -1 means no township was recognised. Every table name has at least two
		// characters, so a table match always yields an idx2 of at least 1.
		if (idx2 > 0){
			result[1] = addr.substring(0, idx2 + 1);
			addr = addr.substring( idx2+1 );
			hasTown = true;
		} else {
			// An unrecognised township leaves slot 1 empty and addr unchanged, and because hasTown
			// stays false the zip lookup is skipped.
			result[1] = "";
		}

		// assign zip code; the last matching entry wins
		result[2] = "";
		result[3] = "";
		// Slot 3 receives the remaining text only when a zip code is found. An address whose
		// township is not in the table therefore returns an empty slot 3 even though addr still
		// holds text.
		if ( hasCounty && hasTown ) {

			String[][] A = (String[][])districtsByCity.get( result[0] );
			if ( A != null ) {
				for (int i=0; i< A.length; i++) {
					// The comparison uses the exact township string cut above, suffix included. In
					// the example "大安區" matches the 台北市 row with "106", and slot 3 becomes
					// "復興南路1號".
					if (A[i][0].equals( result[1] )) {
						result[2] = A[i][1] ;
						result[3] = addr;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Called from the constructor. Each block allocates a new array before filling it, so every
	 * key gets its own array even though nameList is reused; put replaces any earlier entry with
	 * the same key, so calling this again rebuilds the map. Each array size must equal its count
	 * of filled rows, since a null name would make splitAddress throw a NullPointerException in
	 * startsWith or equals.
	 */
	public final void loadTable() {

		// 基隆市
		String[][] nameList = new String[7][2];
		nameList[0][0]="仁愛區"; nameList[0][1]="200";
		nameList[1][0]="信義區"; nameList[1][1]="201";
		nameList[2][0]="中正區"; nameList[2][1]="202";
		nameList[3][0]="中山區"; nameList[3][1]="203";
		nameList[4][0]="安樂區"; nameList[4][1]="204";
		nameList[5][0]="暖暖區"; nameList[5][1]="205";
		nameList[6][0]="七堵區"; nameList[6][1]="206";
		// 基隆市 and 台北市 both list "中正區" and "中山區" with different codes (202 against 100, 203 against
		// 104). That is why rows are grouped by county or city instead of kept in one flat
		// name-to-zip map.
		districtsByCity.put("基隆市", nameList);

		// 台北市
		nameList = new String[12][2];
		nameList[0][0]="中正區"; nameList[0][1]="100";
		nameList[1][0]="大同區"; nameList[1][1]="103";
		nameList[2][0]="中山區"; nameList[2][1]="104";
		nameList[3][0]="松山區"; nameList[3][1]="105";
		nameList[4][0]="大安區"; nameList[4][1]="106";
		nameList[5][0]="萬華區"; nameList[5][1]="108";
		nameList[6][0]="信義區"; nameList[6][1]="110";
		nameList[7][0]="士林區"; nameList[7][1]="111";
		nameList[8][0]="北投區"; nameList[8][1]="112";
		nameList[9][0]="內湖區"; nameList[9][1]="114";
		nameList[10][0]="南港區"; nameList[10][1]="115";
		nameList[11][0]="文山區"; nameList[11][1]="116";
		districtsByCity.put("台北市", nameList);


		// 新北市
		nameList = new String[29][2];
		nameList[0][0]="萬里區"; nameList[0][1]="207";
		nameList[1][0]="金山區"; nameList[1][1]="208";
		nameList[2][0]="板橋區"; nameList[2][1]="220";
		nameList[3][0]="汐止區"; nameList[3][1]="221";
		nameList[4][0]="深坑區"; nameList[4][1]="222";
		nameList[5][0]="石碇區"; nameList[5][1]="223";
		nameList[6][0]="瑞芳區"; nameList[6][1]="224";
		nameList[7][0]="平溪區"; nameList[7][1]="226";
		nameList[8][0]="雙溪區"; nameList[8][1]="227";
		nameList[9][0]="貢寮區"; nameList[9][1]="228";
		nameList[10][0]="新店區"; nameList[10][1]="231";
		nameList[11][0]="坪林區"; nameList[11][1]="232";
		nameList[12][0]="烏來區"; nameList[12][1]="233";
		nameList[13][0]="永和區"; nameList[13][1]="234";
		nameList[14][0]="中和區"; nameList[14][1]="235";
		nameList[15][0]="土城區"; nameList[15][1]="236";
		nameList[16][0]="三峽區"; nameList[16][1]="237";
		nameList[17][0]="樹林區"; nameList[17][1]="238";
		nameList[18][0]="鶯歌區"; nameList[18][1]="239";
		nameList[19][0]="三重區"; nameList[19][1]="241";
		nameList[20][0]="新莊區"; nameList[20][1]="242";
		nameList[21][0]="泰山區"; nameList[21][1]="243";
		nameList[22][0]="林口區"; nameList[22][1]="244";
		nameList[23][0]="蘆洲區"; nameList[23][1]="247";
		nameList[24][0]="五股區"; nameList[24][1]="248";
		nameList[25][0]="八里區"; nameList[25][1]="249";
		nameList[26][0]="淡水區"; nameList[26][1]="251";
		nameList[27][0]="三芝區"; nameList[27][1]="252";
		nameList[28][0]="石門區"; nameList[28][1]="253";
		// 新北市 holds 29 rows, matching the declared array size.
		districtsByCity.put("新北市", nameList);

		// 桃園市
		nameList = new String[13][2];
		nameList[0][0]="中壢區"; nameList[0][1]="320";
		nameList[1][0]="平鎮區"; nameList[1][1]="324";
		nameList[2][0]="龍潭區"; nameList[2][1]="325";
		nameList[3][0]="楊梅區"; nameList[3][1]="326";
		nameList[4][0]="新屋區"; nameList[4][1]="327";
		nameList[5][0]="觀音區"; nameList[5][1]="328";
		nameList[6][0]="桃園區"; nameList[6][1]="330";
		nameList[7][0]="龜山區"; nameList[7][1]="333";
		nameList[8][0]="八德區"; nameList[8][1]="334";
		nameList[9][0]="大溪區"; nameList[9][1]="335";
		nameList[10][0]="復興區"; nameList[10][1]="336";
		nameList[11][0]="大園區"; nameList[11][1]="337";
		nameList[12][0]="蘆竹區"; nameList[12][1]="338";
		// For "桃園市桃園區…", the county step cuts "桃園市" at index 2, and the remainder "桃園區…" then
		// matches row 6 to give "330".
		districtsByCity.put("桃園市", nameList);

		// 新竹市
		nameList = new String[3][2];
		nameList[0][0]="北區"; nameList[0][1]="300";
		nameList[1][0]="東區"; nameList[1][1]="300";
		nameList[2][0]="香山區"; nameList[2][1]="300";
		// All three townships of 新竹市 carry "300", so a zip code alone does not tell which of them
		// an address is in.
		districtsByCity.put("新竹市", nameList);

		// 新竹縣
		nameList = new String[13][2];
		nameList[0][0]="竹北市"; nameList[0][1]="302";
		nameList[1][0]="湖口鄉"; nameList[1][1]="303";
		nameList[2][0]="新豐鄉"; nameList[2][1]="304";
		nameList[3][0]="新埔鎮"; nameList[3][1]="305";
		nameList[4][0]="關西鎮"; nameList[4][1]="306";
		nameList[5][0]="芎林鄉"; nameList[5][1]="307";
		nameList[6][0]="寶山鄉"; nameList[6][1]="308";
		nameList[7][0]="竹東鎮"; nameList[7][1]="310";
		nameList[8][0]="五峰鄉"; nameList[8][1]="311";
		nameList[9][0]="橫山鄉"; nameList[9][1]="312";
		nameList[10][0]="尖石鄉"; nameList[10][1]="313";
		nameList[11][0]="北埔鄉"; nameList[11][1]="314";
		nameList[12][0]="峨眉鄉"; nameList[12][1]="315";
		districtsByCity.put("新竹縣", nameList);

		//　苗栗縣
		nameList = new String[18][2];
		nameList[0][0]="竹南鎮"; nameList[0][1]="350";
		nameList[1][0]="頭份鎮"; nameList[1][1]="351";
		nameList[2][0]="三灣鄉"; nameList[2][1]="352";
		nameList[3][0]="南庄鄉"; nameList[3][1]="353";
		nameList[4][0]="獅潭鄉"; nameList[4][1]="354";
		nameList[5][0]="後龍鎮"; nameList[5][1]="356";
		nameList[6][0]="通霄鎮"; nameList[6][1]="357";
		nameList[7][0]="苑裡鎮"; nameList[7][1]="358";
		// For "苗栗縣苗栗市…", "縣" at 2 comes before "市" at 5, so the county step yields "苗栗縣", and this
		// row then gives "360".
		nameList[8][0]="苗栗市"; nameList[8][1]="360";
		nameList[9][0]="造橋鄉"; nameList[9][1]="361";
		nameList[10][0]="頭屋鄉"; nameList[10][1]="362";
		nameList[11][0]="公館鄉"; nameList[11][1]="363";
		nameList[12][0]="大湖鄉"; nameList[12][1]="364";
		nameList[13][0]="泰安鄉"; nameList[13][1]="365";
		nameList[14][0]="銅鑼鄉"; nameList[14][1]="366";
		nameList[15][0]="三義鄉"; nameList[15][1]="367";
		nameList[16][0]="西湖鄉"; nameList[16][1]="368";
		nameList[17][0]="卓蘭鎮"; nameList[17][1]="369";
		districtsByCity.put("苗栗縣", nameList);

		// 台中市
		nameList = new String[29][2];
		// "中區" has two characters, the shortest name in the tables; a match sets idx2 to 1, which
		// still passes the idx2 > 0 test in splitAddress.
		nameList[0][0]="中區"; nameList[0][1]="400";
		nameList[1][0]="東區"; nameList[1][1]="401";
		nameList[2][0]="南區"; nameList[2][1]="402";
		nameList[3][0]="西區"; nameList[3][1]="403";
		nameList[4][0]="北區"; nameList[4][1]="404";
		nameList[5][0]="北屯區"; nameList[5][1]="406";
		nameList[6][0]="西屯區"; nameList[6][1]="407";
		nameList[7][0]="南屯區"; nameList[7][1]="408";
		nameList[8][0]="太平區"; nameList[8][1]="411";
		nameList[9][0]="大里區"; nameList[9][1]="412";
		nameList[10][0]="霧峰區"; nameList[10][1]="413";
		nameList[11][0]="烏日區"; nameList[11][1]="414";
		nameList[12][0]="豐原區"; nameList[12][1]="420";
		nameList[13][0]="后里區"; nameList[13][1]="421";
		nameList[14][0]="石岡區"; nameList[14][1]="422";
		nameList[15][0]="東勢區"; nameList[15][1]="423";
		nameList[16][0]="和平區"; nameList[16][1]="424";
		nameList[17][0]="新社區"; nameList[17][1]="426";
		nameList[18][0]="潭子區"; nameList[18][1]="427";
		nameList[19][0]="大雅區"; nameList[19][1]="428";
		nameList[20][0]="神岡區"; nameList[20][1]="429";
		nameList[21][0]="大肚區"; nameList[21][1]="432";
		nameList[22][0]="沙鹿區"; nameList[22][1]="433";
		nameList[23][0]="龍井區"; nameList[23][1]="434";
		nameList[24][0]="梧棲區"; nameList[24][1]="435";
		nameList[25][0]="清水區"; nameList[25][1]="436";
		nameList[26][0]="大甲區"; nameList[26][1]="437";
		nameList[27][0]="外埔區"; nameList[27][1]="438";
		nameList[28][0]="大安區"; nameList[28][1]="439";
		// 大安區 also exists under 台北市 with "106"; here it gives "439", decided only by which county
		// or city key was cut off first.
		districtsByCity.put("台中市", nameList);

		// 彰化縣
		nameList = new String[26][2];
		nameList[0][0]="彰化市"; nameList[0][1]="500";
		nameList[1][0]="芬園鄉"; nameList[1][1]="502";
		nameList[2][0]="花壇鄉"; nameList[2][1]="503";
		nameList[3][0]="秀水鄉"; nameList[3][1]="504";
		nameList[4][0]="鹿港鎮"; nameList[4][1]="505";
		nameList[5][0]="福興鄉"; nameList[5][1]="506";
		nameList[6][0]="線西鄉"; nameList[6][1]="507";
		nameList[7][0]="和美鎮"; nameList[7][1]="508";
		nameList[8][0]="伸港鄉"; nameList[8][1]="509";
		nameList[9][0]="員林鎮"; nameList[9][1]="510";
		nameList[10][0]="社頭鄉"; nameList[10][1]="511";
		nameList[11][0]="永靖鄉"; nameList[11][1]="512";
		nameList[12][0]="埔心鄉"; nameList[12][1]="513";
		nameList[13][0]="溪湖鎮"; nameList[13][1]="514";
		nameList[14][0]="大村鄉"; nameList[14][1]="515";
		nameList[15][0]="埔鹽鄉"; nameList[15][1]="516";
		nameList[16][0]="田中鎮"; nameList[16][1]="520";
		nameList[17][0]="北斗鎮"; nameList[17][1]="521";
		nameList[18][0]="田尾鄉"; nameList[18][1]="522";
		nameList[19][0]="埤頭鄉"; nameList[19][1]="523";
		nameList[20][0]="溪州鄉"; nameList[20][1]="524";
		nameList[21][0]="竹塘鄉"; nameList[21][1]="525";
		nameList[22][0]="二林鎮"; nameList[22][1]="526";
		nameList[23][0]="大城鄉"; nameList[23][1]="527";
		nameList[24][0]="芳苑鄉"; nameList[24][1]="528";
		nameList[25][0]="二水鄉"; nameList[25][1]="530";
		districtsByCity.put("彰化縣", nameList);

		// 南投縣
		nameList = new String[13][2];
		nameList[0][0]="南投市"; nameList[0][1]="540";
		nameList[1][0]="中寮鄉"; nameList[1][1]="541";
		nameList[2][0]="草屯鎮"; nameList[2][1]="542";
		nameList[3][0]="國姓鄉"; nameList[3][1]="544";
		nameList[4][0]="埔里鎮"; nameList[4][1]="545";
		nameList[5][0]="仁愛鄉"; nameList[5][1]="546";
		nameList[6][0]="名間鄉"; nameList[6][1]="551";
		nameList[7][0]="集集鎮"; nameList[7][1]="552";
		nameList[8][0]="水里鄉"; nameList[8][1]="553";
		nameList[9][0]="魚池鄉"; nameList[9][1]="555";
		nameList[10][0]="信義鄉"; nameList[10][1]="556";
		nameList[11][0]="竹山鎮"; nameList[11][1]="557";
		nameList[12][0]="鹿谷鄉"; nameList[12][1]="558";
		districtsByCity.put("南投縣", nameList);

		//  雲林縣
		nameList = new String[20][2];
		nameList[0][0]="斗南鎮"; nameList[0][1]="630";
		nameList[1][0]="大埤鄉"; nameList[1][1]="631";
		nameList[2][0]="虎尾鎮"; nameList[2][1]="632";
		nameList[3][0]="土庫鎮"; nameList[3][1]="633";
		nameList[4][0]="褒忠鄉"; nameList[4][1]="634";
		nameList[5][0]="東勢鄉"; nameList[5][1]="635";
		nameList[6][0]="台西鄉"; nameList[6][1]="636";
		nameList[7][0]="崙背鄉"; nameList[7][1]="637";
		nameList[8][0]="麥寮鄉"; nameList[8][1]="638";
		nameList[9][0]="斗六市"; nameList[9][1]="640";
		nameList[10][0]="林內鄉"; nameList[10][1]="643";
		nameList[11][0]="古坑鄉"; nameList[11][1]="646";
		nameList[12][0]="莿桐鄉"; nameList[12][1]="647";
		nameList[13][0]="西螺鎮"; nameList[13][1]="648";
		nameList[14][0]="二崙鄉"; nameList[14][1]="649";
		nameList[15][0]="北港鎮"; nameList[15][1]="651";
		nameList[16][0]="水林鄉"; nameList[16][1]="652";
		nameList[17][0]="口湖鄉"; nameList[17][1]="653";
		nameList[18][0]="四湖鄉"; nameList[18][1]="654";
		nameList[19][0]="元長鄉"; nameList[19][1]="655";
		districtsByCity.put("雲林縣", nameList);

		// 嘉義市
		nameList = new String[2][2];
		// Both rows of 嘉義市 share "600", as 新竹市 shares "300".
		nameList[0][0]="西區"; nameList[0][1]="600";
		nameList[1][0]="東區"; nameList[1][1]="600";
		districtsByCity.put("嘉義市", nameList);

		// 嘉義縣
		nameList = new String[18][2];
		nameList[0][0]="番路鄉"; nameList[0][1]="602";
		nameList[1][0]="梅山鄉"; nameList[1][1]="603";
		nameList[2][0]="竹崎鄉"; nameList[2][1]="604";
		// A four-character name: a table match gives idx2 = 4 - 1 = 3, so the whole name goes into
		// slot 1.
		nameList[3][0]="阿里山鄉"; nameList[3][1]="605";
		nameList[4][0]="中埔鄉"; nameList[4][1]="606";
		nameList[5][0]="大埔鄉"; nameList[5][1]="607";
		nameList[6][0]="水上鄉"; nameList[6][1]="608";
		nameList[7][0]="鹿草鄉"; nameList[7][1]="611";
		nameList[8][0]="太保市"; nameList[8][1]="612";
		nameList[9][0]="朴子市"; nameList[9][1]="613";
		nameList[10][0]="東石鄉"; nameList[10][1]="614";
		nameList[11][0]="六腳鄉"; nameList[11][1]="615";
		nameList[12][0]="新港鄉"; nameList[12][1]="616";
		nameList[13][0]="民雄鄉"; nameList[13][1]="621";
		nameList[14][0]="大林鎮"; nameList[14][1]="622";
		nameList[15][0]="溪口鄉"; nameList[15][1]="623";
		nameList[16][0]="義竹鄉"; nameList[16][1]="624";
		nameList[17][0]="布袋鎮"; nameList[17][1]="625";
		districtsByCity.put("嘉義縣", nameList);

		// 台南市
		nameList = new String[37][2];
		// 台南市 has 東區, 南區 and 北區 like 台中市 and 新竹市, each with its own code (701 here, 401 in 台中市,
		// 300 in 新竹市).
		nameList[0][0]="中西區"; nameList[0][1]="700";
		nameList[1][0]="東區"; nameList[1][1]="701";
		nameList[2][0]="南區"; nameList[2][1]="702";
		nameList[3][0]="北區"; nameList[3][1]="704";
		nameList[4][0]="安平區"; nameList[4][1]="708";
		nameList[5][0]="安南區"; nameList[5][1]="709";
		nameList[6][0]="永康區"; nameList[6][1]="710";
		nameList[7][0]="歸仁區"; nameList[7][1]="711";
		nameList[8][0]="新化區"; nameList[8][1]="712";
		nameList[9][0]="左鎮區"; nameList[9][1]="713";
		nameList[10][0]="玉井區"; nameList[10][1]="714";
		nameList[11][0]="楠西區"; nameList[11][1]="715";
		nameList[12][0]="南化區"; nameList[12][1]="716";
		nameList[13][0]="仁德區"; nameList[13][1]="717";
		nameList[14][0]="關廟區"; nameList[14][1]="718";
		nameList[15][0]="龍崎區"; nameList[15][1]="719";
		nameList[16][0]="官田區"; nameList[16][1]="720";
		nameList[17][0]="麻豆區"; nameList[17][1]="721";
		nameList[18][0]="佳里區"; nameList[18][1]="722";
		nameList[19][0]="西港區"; nameList[19][1]="723";
		nameList[20][0]="七股區"; nameList[20][1]="724";
		nameList[21][0]="將軍區"; nameList[21][1]="725";
		nameList[22][0]="學甲區"; nameList[22][1]="726";
		nameList[23][0]="北門區"; nameList[23][1]="727";
		nameList[24][0]="新營區"; nameList[24][1]="730";
		nameList[25][0]="後壁區"; nameList[25][1]="731";
		nameList[26][0]="白河區"; nameList[26][1]="732";
		nameList[27][0]="東山區"; nameList[27][1]="733";
		nameList[28][0]="六甲區"; nameList[28][1]="734";
		nameList[29][0]="下營區"; nameList[29][1]="735";
		nameList[30][0]="柳營區"; nameList[30][1]="736";
		nameList[31][0]="鹽水區"; nameList[31][1]="737";
		nameList[32][0]="善化區"; nameList[32][1]="741";
		nameList[33][0]="大內區"; nameList[33][1]="742";
		nameList[34][0]="山上區"; nameList[34][1]="743";
		nameList[35][0]="新市區"; nameList[35][1]="744";
		nameList[36][0]="安定區"; nameList[36][1]="745";
		districtsByCity.put("台南市", nameList);

		// 高雄市
		nameList = new String[38][2];
		nameList[0][0]="新興區"; nameList[0][1]="800";
		nameList[1][0]="前金區"; nameList[1][1]="801";
		nameList[2][0]="苓雅區"; nameList[2][1]="802";
		nameList[3][0]="鹽埕區"; nameList[3][1]="803";
		nameList[4][0]="鼓山區"; nameList[4][1]="804";
		nameList[5][0]="旗津區"; nameList[5][1]="805";
		nameList[6][0]="前鎮區"; nameList[6][1]="806";
		nameList[7][0]="三民區"; nameList[7][1]="807";
		nameList[8][0]="楠梓區"; nameList[8][1]="811";
		nameList[9][0]="小港區"; nameList[9][1]="812";
		nameList[10][0]="左營區"; nameList[10][1]="813";
		nameList[11][0]="仁武區"; nameList[11][1]="814";
		nameList[12][0]="大社區"; nameList[12][1]="815";
		nameList[13][0]="岡山區"; nameList[13][1]="820";
		nameList[14][0]="路竹區"; nameList[14][1]="821";
		nameList[15][0]="阿蓮區"; nameList[15][1]="822";
		nameList[16][0]="田寮區"; nameList[16][1]="823";
		nameList[17][0]="燕巢區"; nameList[17][1]="824";
		nameList[18][0]="橋頭區"; nameList[18][1]="825";
		nameList[19][0]="梓官區"; nameList[19][1]="826";
		nameList[20][0]="彌陀區"; nameList[20][1]="827";
		nameList[21][0]="永安區"; nameList[21][1]="828";
		nameList[22][0]="湖內區"; nameList[22][1]="829";
		nameList[23][0]="鳳山區"; nameList[23][1]="830";
		nameList[24][0]="大寮區"; nameList[24][1]="831";
		nameList[25][0]="林園區"; nameList[25][1]="832";
		nameList[26][0]="鳥松區"; nameList[26][1]="833";
		nameList[27][0]="大樹區"; nameList[27][1]="840";
		nameList[28][0]="旗山區"; nameList[28][1]="842";
		nameList[29][0]="美濃區"; nameList[29][1]="843";
		nameList[30][0]="六龜區"; nameList[30][1]="844";
		nameList[31][0]="內門區"; nameList[31][1]="845";
		nameList[32][0]="杉林區"; nameList[32][1]="846";
		nameList[33][0]="甲仙區"; nameList[33][1]="847";
		nameList[34][0]="桃源區"; nameList[34][1]="848";
		nameList[35][0]="那瑪夏區"; nameList[35][1]="849";
		nameList[36][0]="茂林區"; nameList[36][1]="851";
		nameList[37][0]="茄萣區"; nameList[37][1]="852";
		districtsByCity.put("高雄市", nameList);

		// 屏東縣
		nameList = new String[33][2];
		nameList[0][0]="屏東市"; nameList[0][1]="900";
		nameList[1][0]="三地門鄉"; nameList[1][1]="901";
		nameList[2][0]="霧台鄉"; nameList[2][1]="902";
		nameList[3][0]="瑪家鄉"; nameList[3][1]="903";
		nameList[4][0]="九如鄉"; nameList[4][1]="904";
		nameList[5][0]="里港鄉"; nameList[5][1]="905";
		nameList[6][0]="高樹鄉"; nameList[6][1]="906";
		nameList[7][0]="鹽埔鄉"; nameList[7][1]="907";
		nameList[8][0]="長治鄉"; nameList[8][1]="908";
		nameList[9][0]="麟洛鄉"; nameList[9][1]="909";
		nameList[10][0]="竹田鄉"; nameList[10][1]="911";
		nameList[11][0]="內埔鄉"; nameList[11][1]="912";
		nameList[12][0]="萬丹鄉"; nameList[12][1]="913";
		nameList[13][0]="潮州鎮"; nameList[13][1]="920";
		nameList[14][0]="泰武鄉"; nameList[14][1]="921";
		nameList[15][0]="來義鄉"; nameList[15][1]="922";
		nameList[16][0]="萬巒鄉"; nameList[16][1]="923";
		nameList[17][0]="崁頂鄉"; nameList[17][1]="924";
		nameList[18][0]="新埤鄉"; nameList[18][1]="925";
		nameList[19][0]="南州鄉"; nameList[19][1]="926";
		nameList[20][0]="林邊鄉"; nameList[20][1]="927";
		nameList[21][0]="東港鎮"; nameList[21][1]="928";
		nameList[22][0]="琉球鄉"; nameList[22][1]="929";
		nameList[23][0]="佳冬鄉"; nameList[23][1]="931";
		nameList[24][0]="新園鄉"; nameList[24][1]="932";
		nameList[25][0]="枋寮鄉"; nameList[25][1]="940";
		nameList[26][0]="枋山鄉"; nameList[26][1]="941";
		nameList[27][0]="春日鄉"; nameList[27][1]="942";
		nameList[28][0]="獅子鄉"; nameList[28][1]="943";
		nameList[29][0]="車城鄉"; nameList[29][1]="944";
		nameList[30][0]="牡丹鄉"; nameList[30][1]="945";
		nameList[31][0]="恆春鎮"; nameList[31][1]="946";
		nameList[32][0]="滿州鄉"; nameList[32][1]="947";
		districtsByCity.put("屏東縣", nameList);

		// 台東縣
		nameList = new String[16][2];
		// For "台東縣台東市…", the county step yields "台東縣". In the remainder "台東市…", "台" sits at 0 and
		// fails the found > 0 test, "市" at 2 is taken, and this row gives "950".
		nameList[0][0]="台東市"; nameList[0][1]="950";
		nameList[1][0]="綠島鄉"; nameList[1][1]="951";
		nameList[2][0]="蘭嶼鄉"; nameList[2][1]="952";
		nameList[3][0]="延平鄉"; nameList[3][1]="953";
		nameList[4][0]="卑南鄉"; nameList[4][1]="954";
		nameList[5][0]="鹿野鄉"; nameList[5][1]="955";
		nameList[6][0]="關山鎮"; nameList[6][1]="956";
		nameList[7][0]="海端鄉"; nameList[7][1]="957";
		nameList[8][0]="池上鄉"; nameList[8][1]="958";
		nameList[9][0]="東河鄉"; nameList[9][1]="959";
		nameList[10][0]="成功鎮"; nameList[10][1]="961";
		nameList[11][0]="長濱鄉"; nameList[11][1]="962";
		nameList[12][0]="太麻里鄉"; nameList[12][1]="963";
		nameList[13][0]="金峰鄉"; nameList[13][1]="964";
		nameList[14][0]="大武鄉"; nameList[14][1]="965";
		nameList[15][0]="達仁鄉"; nameList[15][1]="966";
		districtsByCity.put("台東縣", nameList);

		// 花蓮縣
		nameList = new String[13][2];
		nameList[0][0]="花蓮市"; nameList[0][1]="970";
		nameList[1][0]="新城鄉"; nameList[1][1]="971";
		nameList[2][0]="秀林鄉"; nameList[2][1]="972";
		nameList[3][0]="吉安鄉"; nameList[3][1]="973";
		nameList[4][0]="壽豐鄉"; nameList[4][1]="974";
		nameList[5][0]="鳳林鎮"; nameList[5][1]="975";
		nameList[6][0]="光復鄉"; nameList[6][1]="976";
		nameList[7][0]="豐濱鄉"; nameList[7][1]="977";
		nameList[8][0]="瑞穗鄉"; nameList[8][1]="978";
		nameList[9][0]="萬榮鄉"; nameList[9][1]="979";
		nameList[10][0]="玉里鎮"; nameList[10][1]="981";
		nameList[11][0]="卓溪鄉"; nameList[11][1]="982";
		nameList[12][0]="富里鄉"; nameList[12][1]="983";
		districtsByCity.put("花蓮縣", nameList);

		// 宜蘭縣
		nameList = new String[13][2];
		nameList[0][0]="壯圍鄉"; nameList[0][1]="260";
		nameList[1][0]="宜蘭市"; nameList[1][1]="260";
		nameList[2][0]="頭城鎮"; nameList[2][1]="261";
		nameList[3][0]="礁溪鄉"; nameList[3][1]="262";
		// 壯圍鄉 appears at rows 0 and 4, and the zip loop keeps the last match, so splitAddress
		// returns "263" from this row for it.
		nameList[4][0]="壯圍鄉"; nameList[4][1]="263";
		nameList[5][0]="員山鄉"; nameList[5][1]="264";
		nameList[6][0]="羅東鎮"; nameList[6][1]="265";
		nameList[7][0]="三星鄉"; nameList[7][1]="266";
		nameList[8][0]="大同鄉"; nameList[8][1]="267";
		nameList[9][0]="五結鄉"; nameList[9][1]="268";
		nameList[10][0]="冬山鄉"; nameList[10][1]="269";
		nameList[11][0]="蘇澳鎮"; nameList[11][1]="270";
		nameList[12][0]="南澳鄉"; nameList[12][1]="272";
		districtsByCity.put("宜蘭縣", nameList);

		// 澎湖縣
		nameList = new String[6][2];
		// For "澎湖縣馬公市…", "縣" at 2 wins over "市" at 5, and 馬公市 then starts the remainder, giving
		// "880".
		nameList[0][0]="馬公市"; nameList[0][1]="880";
		nameList[1][0]="西嶼鄉"; nameList[1][1]="881";
		nameList[2][0]="望安鄉"; nameList[2][1]="882";
		nameList[3][0]="七美鄉"; nameList[3][1]="883";
		nameList[4][0]="白沙鄉"; nameList[4][1]="884";
		nameList[5][0]="湖西鄉"; nameList[5][1]="885";
		districtsByCity.put("澎湖縣", nameList);

		// 金門縣
		nameList = new String[6][2];
		nameList[0][0]="金沙鎮"; nameList[0][1]="890";
		nameList[1][0]="金湖鎮"; nameList[1][1]="891";
		nameList[2][0]="金寧鄉"; nameList[2][1]="892";
		nameList[3][0]="金城鎮"; nameList[3][1]="893";
		nameList[4][0]="烈嶼鄉"; nameList[4][1]="894";
		nameList[5][0]="烏坵鄉"; nameList[5][1]="896";
		districtsByCity.put("金門縣", nameList);

		// 連江縣
		nameList = new String[4][2];
		// Zip codes are found by exact township name within one county or city, so the numeric
		// order of codes across cities plays no part in splitAddress.
		nameList[0][0]="南竿鄉"; nameList[0][1]="209";
		nameList[1][0]="北竿鄉"; nameList[1][1]="210";
		nameList[2][0]="莒光鄉"; nameList[2][1]="211";
		nameList[3][0]="東引鄉"; nameList[3][1]="212";
		// This is the last of 22 county and city keys. An address whose county or city is not
		// among them gets slot 0 filled, but no table, so its zip code stays empty.
		districtsByCity.put("連江縣", nameList);
	}
	
	
}
