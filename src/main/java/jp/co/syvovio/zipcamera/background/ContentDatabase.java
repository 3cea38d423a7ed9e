/*
 * Creates and seeds a local SQLite database of editing content, then serves read and update
 * queries over it. The constructor fixes the file name and schema version. On first open the
 * framework calls onCreate, which builds four tables and fills three of them from the in-memory
 * arrays; an existing file at version 1 goes through onUpgrade instead. Filters are read from
 * their own table by loadFilters, while frame and stamp rows share m_content_table and are told
 * apart by content_effect_id 2 and 3. disableContents clears availability flags, and every loader
 * filters on those flags, so a disabled id drops out of later loads.
 */
package jp.co.syvovio.zipcamera.background;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContentDatabase extends SQLiteOpenHelper {

	/**
	 * Seed rows for content_filter_table, each listing values in the table's column order: id,
	 * name, overlay id, available flag, gift flag, red, green, blue, hue, saturation, value,
	 * scale, offset and order id. For example, the Sepia row stores hue 12, saturation 100 and 999
	 * in every other colour column, the same value the schema gives each of those columns as its
	 * default. Array order is not display order, because loadFilters sorts by the last column.
	 */
	private String[][] filterRows = {
			{"1","Original","0","1","0","999","999","999","999","999","999","999","999","10"},
			{"5","Bright","0","1","0","999","999","999","999","50","999","1","10","40"},
			{"6","White","0","1","0","999","999","999","999","999","999","999","999","30"},
			{"7","Flare","0","1","0","999","999","999","999","999","999","999","999","50"},
			{"9","Jazzy","0","1","0","999","999","999","999","999","999","999","999","60"},
			{"10","Bokeh","0","1","0","999","999","999","999","999","999","999","999","130"},
			{"12","Mono","0","1","0","999","999","999","999","999","999","999","999","140"},
			{"14","Sepia","0","1","0","999","999","999","12","100","999","999","999","150"},
			{"15","Morning","0","1","0","999","999","999","999","100","999","999","999","20"},
			{"16","blue","0","1","0","999","999","999","999","100","999","999","999","70"},
			{"17","Toy","0","1","0","999","999","999","999","100","999","999","999","80"},
			{"18","Retro","0","1","0","999","999","999","999","100","999","999","999","90"},
			{"19","Navy","0","1","0","999","999","999","999","100","999","999","999","100"},
			{"20","Grunge","0","1","0","999","999","999","999","100","999","999","999","110"},
			{"21","Vintage","0","1","0","999","999","999","999","100","999","999","999","120"},
	};

	/**
	 * Seed rows for effect_table in column order: effect id, name, on image file, available flag
	 * and off image file. The ids are bound explicitly, so the autoincrement key stores 1 to 4
	 * exactly as given.
	 */
	private String[][] effectRows = {
			{"1","フィルタ"        ,"btn_filter_on.png","1","btn_filter_off.png"},
			{"2","フレーム"        ,"btn_frame_on.png" ,"1","btn_frame_off.png" },
			{"3","スタンプ"        ,"btn_stamp_on.png" ,"1","btn_stamp_off.png" },
			{"4","テキスト"        ,"btn_text_on.png","1","btn_text_off.png"},
	};

	/**
	 * Seed rows for m_content_table in column order: effect id, content id, name, image id,
	 * available flag, gift flag and order id. Rows with effect id 2 are read by loadFrameContents
	 * and rows with 3 by loadStampContents. Order ids restart at 1 within each group, and rows
	 * whose available flag is 0 are stored but never returned by those loaders.
	 */
	private String[][] contentRows = {
			{"2","134",""            ,"23"          ,"1","0","1"},
			{"2","176",""            ,"67"          ,"1","0","2"},
			{"2","177",""            ,"68"          ,"1","0","3"},
			{"2","178",""            ,"69"          ,"1","0","4"},
			{"2","179",""            ,"70"          ,"1","0","5"},
			{"2","180",""            ,"71"          ,"1","0","6"},
			{"2","182",""            ,"73"          ,"1","0","8"},
			{"2","183",""            ,"74"          ,"1","0","9"},
			{"2","184",""            ,"75"          ,"1","0","10"},
			{"2","185",""            ,"76"          ,"1","0","11"},
			{"2","186",""            ,"77"          ,"1","0","12"},
			{"2","187",""            ,"78"          ,"1","0","13"},
			{"2","135",""            ,"24"          ,"1","0","14"},
			{"2","133",""            ,"25"          ,"0","0","15"},
			{"2","132",""            ,"26"          ,"0","0","16"},
			{"2","131",""            ,"22"          ,"1","0","17"},
			{"2","130",""            ,"21"          ,"1","0","18"},
			{"2","129",""            ,"20"          ,"1","0","19"},
			{"2","128",""            ,"19"          ,"1","0","20"},
			{"2","127",""            ,"18"          ,"1","0","21"},
			{"2","126",""            ,"17"          ,"1","0","22"},
			{"2","125",""            ,"16"          ,"1","0","23"},
			{"2","124",""            ,"15"          ,"0","0","24"},
			{"2","123",""            ,"14"               ,"0","0","25"},
			{"2","136",""            ,"27"          ,"1","0","26"},
			{"2","137",""            ,"28"          ,"1","0","27"},
			{"2","138",""            ,"29"          ,"1","0","28"},
			{"2","139",""            ,"30"          ,"1","0","29"},
			{"2","140",""            ,"31"          ,"1","0","30"},
			{"2","141",""            ,"32"          ,"1","0","31"},
			{"2","142",""            ,"33"          ,"1","0","32"},
			{"2","143",""            ,"34"          ,"1","0","33"},
			{"2","144",""            ,"35"          ,"1","0","34"},
			{"2","145",""            ,"36"          ,"0","0","35"},
			{"2","146",""            ,"37"          ,"1","0","36"},
			{"2","147",""            ,"38"          ,"1","0","37"},
			{"2","148",""            ,"39"          ,"1","0","38"},
			{"2","149",""            ,"40"          ,"1","0","39"},
			{"2","150",""            ,"41"          ,"1","0","40"},
			{"2","151",""            ,"42"          ,"1","0","41"},
			{"2","152",""            ,"43"          ,"1","0","42"},
			{"2","153",""            ,"44"          ,"1","0","43"},
			{"2","154",""            ,"45"          ,"0","0","44"},
			{"2","155",""            ,"46"          ,"0","0","45"},
			{"2","156",""            ,"47"          ,"0","0","46"},
			{"2","157",""            ,"48"          ,"0","0","47"},
			{"2","110",""            ,"2"           ,"1","0","48"},
			{"2","158",""            ,"49"          ,"1","0","49"},
			{"2","159",""            ,"50"          ,"1","0","50"},
			{"2","160",""            ,"51"          ,"1","0","51"},
			{"2","161",""            ,"52"          ,"1","0","52"},
			{"2","162",""            ,"53"          ,"0","0","53"},
			{"2","163",""            ,"54"          ,"0","0","54"},
			{"2","164",""            ,"55"          ,"0","0","55"},
			{"2","165",""            ,"56"          ,"0","0","56"},
			{"2","166",""            ,"57"          ,"0","0","57"},
			{"2","167",""            ,"58"          ,"0","0","58"},
			{"2","168",""            ,"59"          ,"0","0","59"},
			{"2","169",""            ,"60"          ,"0","0","60"},
			{"2","170",""            ,"61"          ,"0","0","61"},
			{"2","171",""            ,"62"          ,"0","0","62"},
			{"2","172",""            ,"63"          ,"0","0","63"},
			{"2","173",""            ,"64"          ,"1","0","64"},
			{"2","174",""            ,"65"          ,"0","0","65"},
			{"2","175",""            ,"66"          ,"0","0","66"},
			{"2","117",""            ,"9"           ,"1","0","67"},
			{"2","116",""            ,"8"           ,"1","0","68"},
			{"2","115",""            ,"7"           ,"1","0","69"},
			{"2","114",""            ,"6"           ,"1","0","70"},
			{"2","113",""            ,"5"           ,"0","0","71"},
			{"2","111",""            ,"3"           ,"1","0","72"},
			{"2","109",""            ,"1"           ,"1","0","73"},
			{"2","108",""            ,"0"           ,"1","0","74"},
			{"3","209",""            ,"88"          ,"1","0","1"},
			{"3","208",""            ,"87"          ,"1","0","2"},
			{"3","242",""            ,"124"         ,"1","0","3"},
			{"3","243",""            ,"125"         ,"1","0","4"},
			{"3","244",""            ,"126"         ,"1","0","5"},
			{"3","245",""            ,"127"         ,"1","0","6"},
			{"3","246",""            ,"128"         ,"1","0","7"},
			{"3","247",""            ,"129"         ,"1","0","8"},
			{"3","248",""            ,"130"         ,"1","0","9"},
			{"3","249",""            ,"131"         ,"1","0","10"},
			{"3","250",""            ,"132"         ,"1","0","11"},
			{"3","251",""            ,"133"         ,"1","0","12"},
			{"3","252",""            ,"134"         ,"1","0","13"},
			{"3","253",""            ,"135"         ,"1","0","14"},
			{"3","254",""            ,"136"         ,"1","0","15"},
			{"3","255",""            ,"137"         ,"1","0","16"},
			{"3","256",""            ,"138"         ,"1","0","17"},
			{"3","207",""            ,"86"          ,"1","0","18"},
			{"3","206",""            ,"85"          ,"1","0","19"},
			{"3","205",""            ,"84"          ,"1","0","20"},
			{"3","204",""            ,"83"          ,"1","0","21"},
			{"3","203",""            ,"82"          ,"1","0","22"},
			{"3","202",""            ,"81"          ,"1","0","23"},
			{"3","201",""            ,"80"          ,"1","0","24"},
			{"3","200",""            ,"91"          ,"0","0","25"},
			{"3","99",""             ,"90"          ,"0","0","26"},
			{"3","98",""             ,"89"          ,"0","0","27"},
			{"3","97",""             ,"79"          ,"1","0","28"},
			{"3","96",""             ,"78"          ,"1","0","29"},
			{"3","95",""             ,"77"          ,"1","0","30"},
			{"3","94",""             ,"76"          ,"1","0","31"},
			{"3","93",""             ,"75"          ,"1","0","32"},
			{"3","92",""             ,"74"          ,"1","0","33"},
			{"3","91",""             ,"73"          ,"1","0","34"},
			{"3","90",""             ,"72"          ,"1","0","35"},
			{"3","89",""             ,"71"          ,"1","0","36"},
			{"3","88",""             ,"70"          ,"1","0","37"},
			{"3","87",""             ,"69"          ,"1","0","38"},
			{"3","86",""             ,"68"          ,"1","0","39"},
			{"3","85",""             ,"67"          ,"1","0","40"},
			{"3","84",""             ,"66"          ,"1","0","41"},
			{"3","83",""             ,"65"          ,"1","0","42"},
			{"3","82",""             ,"64"          ,"1","0","43"},
			{"3","81",""             ,"63"          ,"1","0","44"},
			{"3","80",""             ,"62"          ,"1","0","45"},
			{"3","79",""             ,"61"          ,"1","0","46"},
			{"3","78",""             ,"60"          ,"1","0","47"},
			{"3","77",""             ,"59"          ,"1","0","48"},
			{"3","76",""             ,"58"          ,"1","0","49"},
			{"3","75",""             ,"57"          ,"1","0","50"},
			{"3","74",""             ,"56"          ,"1","0","51"},
			{"3","73",""             ,"55"          ,"1","0","52"},
			{"3","72",""             ,"54"          ,"1","0","53"},
			{"3","71",""             ,"53"          ,"1","0","54"},
			{"3","70",""             ,"52"          ,"1","0","55"},
			{"3","69",""             ,"51"          ,"1","0","56"},
			{"3","68",""             ,"50"          ,"1","0","57"},
			{"3","210",""            ,"92"          ,"1","0","58"},
			{"3","211",""            ,"93"          ,"0","0","59"},
			{"3","212",""            ,"94"          ,"0","0","60"},
			{"3","213",""            ,"95"          ,"1","0","61"},
			{"3","214",""            ,"96"          ,"0","0","62"},
			{"3","215",""            ,"97"          ,"1","0","63"},
			{"3","216",""            ,"98"          ,"1","0","64"},
			{"3","217",""            ,"99"          ,"0","0","65"},
			{"3","218",""            ,"100"          ,"0","0","66"},
			{"3","219",""            ,"101"          ,"1","0","67"},
			{"3","220",""            ,"102"          ,"1","0","68"},
			{"3","221",""            ,"103"          ,"1","0","69"},
			{"3","222",""            ,"104"          ,"1","0","70"},
			{"3","223",""            ,"105"          ,"1","0","71"},
			{"3","224",""            ,"106"          ,"1","0","72"},
			{"3","225",""            ,"107"          ,"1","0","73"},
			{"3","226",""            ,"108"          ,"1","0","74"},
			{"3","227",""            ,"109"          ,"1","0","75"},
			{"3","228",""            ,"110"          ,"1","0","76"},
			{"3","229",""            ,"111"          ,"0","0","77"},
			{"3","230",""            ,"112"          ,"1","0","78"},
			{"3","231",""            ,"113"          ,"1","0","79"},
			{"3","232",""            ,"114"          ,"1","0","80"},
			{"3","233",""            ,"115"          ,"1","0","81"},
			{"3","234",""            ,"116"          ,"1","0","82"},
			{"3","235",""            ,"117"          ,"1","0","83"},
			{"3","236",""            ,"118"          ,"1","0","84"},
			{"3","237",""            ,"119"          ,"1","0","85"},
			{"3","238",""            ,"120"          ,"1","0","86"},
			{"3","239",""            ,"121"          ,"1","0","87"},
			{"3","240",""            ,"122"          ,"1","0","88"},
			{"3","241",""            ,"123"          ,"1","0","89"},
			{"3","67",""             ,"49"          ,"1","0","90"},
			{"3","65",""             ,"47"          ,"1","0","91"},
			{"3","64",""             ,"46"          ,"0","0","92"},
			{"3","63",""             ,"45"          ,"1","0","93"},
			{"3","62",""             ,"44"          ,"1","0","94"},
			{"3","61",""             ,"43"          ,"1","0","95"},
			{"3","60",""             ,"42"          ,"1","0","96"},
			{"3","59",""             ,"41"          ,"1","0","97"},
			{"3","58",""             ,"40"          ,"1","0","98"},
			{"3","57",""             ,"39"          ,"1","0","99"},
			{"3","56",""             ,"38"          ,"1","0","100"},
			{"3","55",""             ,"37"          ,"1","0","101"},
			{"3","54",""             ,"36"          ,"1","0","102"},
			{"3","53",""             ,"35"          ,"1","0","103"},
			{"3","52",""             ,"34"          ,"1","0","104"},
			{"3","51",""             ,"33"          ,"1","0","105"},
			{"3","50",""             ,"32"          ,"1","0","106"},
			{"3","49",""             ,"31"          ,"1","0","107"},
			{"3","48",""             ,"30"          ,"1","0","108"},
			{"3","47",""             ,"29"               ,"0","0","109"},
			{"3","46",""             ,"28"               ,"0","0","110"},
			{"3","45",""             ,"27"          ,"1","0","111"},
			{"3","44",""             ,"26"          ,"1","0","112"},
			{"3","43",""             ,"25"          ,"1","0","113"},
			{"3","42",""             ,"24"          ,"1","0","114"},
			{"3","41",""             ,"23"          ,"1","0","115"},
			{"3","40",""             ,"22"          ,"1","0","116"},
			{"3","39",""             ,"21"          ,"1","0","117"},
			{"3","38",""             ,"20"          ,"1","0","118"},
			{"3","37",""             ,"19"          ,"1","0","119"},
			{"3","36",""             ,"18"          ,"1","0","120"},
			{"3","35",""             ,"17"          ,"1","0","121"},
			{"3","34",""             ,"16"          ,"1","0","122"},
			{"3","33",""             ,"15"          ,"1","0","123"},
			{"3","32",""             ,"14"          ,"1","0","124"},
			{"3","31",""             ,"13"          ,"1","0","125"},
			{"3","30",""             ,"12"          ,"1","0","126"},
			{"3","29",""             ,"11"          ,"1","0","127"},
			{"3","28",""             ,"10"          ,"1","0","128"},
			{"3","27",""             ,"9"          ,"0","0","129"},
			{"3","26",""             ,"8"          ,"0","0","130"},
			{"3","25",""             ,"7"          ,"0","0","131"},
			{"3","24",""             ,"6"          ,"0","0","132"},
			{"3","23",""             ,"5"          ,"1","0","133"},
			{"3","22",""             ,"4"          ,"0","0","134"},
			{"3","21",""             ,"3"          ,"0","0","135"},
			{"3","20",""             ,"2"          ,"0","0","136"},
			{"3","19",""             ,"1"          ,"1","0","137"},
	};

	/**
	 * Opens zipcamera1.db at schema version 2; a missing file goes through onCreate and a file at
	 * a lower version through onUpgrade, both on first access rather than here.
	 */
	public ContentDatabase(Context context) {
		super(context, "zipcamera1.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All table creation and seeding share one transaction, so if any statement throws,
		// endTransaction runs without the success mark and nothing is left half built.
		db.beginTransaction();
		try {
			// m_content_table has no primary key or unique constraint, so repeated inserts of the
			// same content id are all kept.
			db.execSQL("create table m_content_table (content_effect_id integer, content_content_id integer " +
					", content_content_name text, content_image_id integer, content_available_flg integer default 1, content_gift_flg integer" +
					",order_id integer);");
			// Every colour column defaults to 999, and the seed rows also bind 999 explicitly in
			// most of those positions.
			db.execSQL("create table content_filter_table (content_filter_id integer primary key, content_filter_name text" +
					", content_filter_overlay_id integer, content_filter_available_flg integer, content_filter_gift_flg integer" +
					", content_filter_red integer default 999, content_filter_green integer default 999, content_filter_blue integer default 999" +
					", content_filter_hue integer default 999, content_filter_saturation integer default 999, content_filter_value integer default 999" +
					", content_filter_scale integer default 999, content_filter_offset integer default 999" +
					", content_filter_order_id integer);");
			db.execSQL("create table effect_table (effect_id integer primary key autoincrement, effect_name text" +
					", effect_on_image_name text, effect_available_flg integer, effect_off_image_name text);");
			// gift_table is created empty; no method in this class reads or writes it.
			db.execSQL("create table gift_table (gift_id integer primary key autoincrement, gift_type integer" +
					", gift_date integer, gift_dl_flg integer, gift_image_flg integer, gift_start_date integer" +
					", gift_end_date integer);");

			String sql;
			SQLiteStatement statement;
			// Fourteen placeholders, one per column, so the insert relies on column order rather
			// than names; adding a column to the table means extending every seed row and the
			// binds below.
			sql = "insert into content_filter_table values (?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
			statement = db.compileStatement(sql);
			// The compiled statement is reused: each pass rebinds all fourteen positions before
			// executeInsert, so no value carries over from the previous row. Values are bound as
			// text, and SQLite's integer column affinity stores numeric strings such as "999" as
			// integers.
			for(String[] filterTuple: filterRows){
				statement.bindString(1, filterTuple[0]);
				statement.bindString(2, filterTuple[1]);
				statement.bindString(3, filterTuple[2]);
				statement.bindString(4, filterTuple[3]);
				statement.bindString(5, filterTuple[4]);
				statement.bindString(6, filterTuple[5]);
				statement.bindString(7, filterTuple[6]);
				statement.bindString(8, filterTuple[7]);
				statement.bindString(9, filterTuple[8]);
				statement.bindString(10, filterTuple[9]);
				statement.bindString(11, filterTuple[10]);
				statement.bindString(12, filterTuple[11]);
				statement.bindString(13, filterTuple[12]);
				statement.bindString(14, filterTuple[13]);
				statement.executeInsert();
			}
			// Five placeholders match effect_table's five columns, including the autoincrement id.
			sql = "insert into effect_table values (?,?,?,?,?);";
			statement = db.compileStatement(sql);
			for(String[] effectTuple: effectRows){
				statement.bindString(1, effectTuple[0]);
				statement.bindString(2, effectTuple[1]);
				statement.bindString(3, effectTuple[2]);
				statement.bindString(4, effectTuple[3]);
				statement.bindString(5, effectTuple[4]);
				statement.executeInsert();
			}
			// Content rows go in last, inside the same transaction as the other seed data.
			insertContents(db);
			db.setTransactionSuccessful();
		}
		finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the exact step from version 1 to 2 is handled; any other pair of versions leaves
		// schema and data untouched.
		if(oldVersion == 1 && newVersion == 2){
			db.beginTransaction();
			try {
				// Removes rows with gift flag 0 before re-seeding, while rows with gift flag 1
				// stay in place. Every seed row carries gift flag 0, so the delete and reinsert
				// together replace the seeded set rather than add a second copy. Availability
				// flags that disableContents set to 0 on those rows come back as the seed values.
				db.delete("m_content_table", "content_gift_flg = 0", null);
				insertContents(db);
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Appends every contentRows entry to m_content_table with one reused statement. It neither
	 * opens nor commits a transaction itself, so callers wrap it, as onCreate and onUpgrade do.
	 */
	private void insertContents(SQLiteDatabase db){
		SQLiteStatement statement = db.compileStatement("insert into m_content_table values (?,?,?,?,?,?,?);");
		// Each pass rebinds all seven positions, so the single compiled statement serves every
		// row.
		for(String[] contentTuple: contentRows){
			statement.bindString(1, contentTuple[0]);
			statement.bindString(2, contentTuple[1]);
			statement.bindString(3, contentTuple[2]);
			statement.bindString(4, contentTuple[3]);
			statement.bindString(5, contentTuple[4]);
			statement.bindString(6, contentTuple[5]);
			statement.bindString(7, contentTuple[6]);
			statement.executeInsert();
		}
	}

	/**
	 * Sets the available flag to 0 on every row whose content id is in the list, whatever its
	 * effect id, so those rows drop out of loadFrameContents, loadStampContents and
	 * loadGiftContentIds. Ids with no matching row update nothing, and duplicates repeat the same
	 * update. An empty list commits an empty transaction.
	 */
	public void disableContents(List<Integer> contentIds){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("content_available_flg", 0);
		// One transaction covers the whole list: either every update commits or, if one throws,
		// none does.
		db.beginTransaction();
		try{
			Iterator<Integer> iterator = contentIds.iterator();
			while(iterator.hasNext()){
				// The id is bound as a string; SQLite applies the column's integer affinity before
				// comparing, so 134 matches the row stored from "134".
				db.update("m_content_table", values, "content_content_id = ?", new String[]{iterator.next().toString()});
			}
			db.setTransactionSuccessful();
		}
		finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns the available filters sorted by order id, or null if the database cannot be opened,
	 * so callers must tell null apart from an empty array. With the seed data, Original (order 10)
	 * comes first, followed by Morning (20), White (30) and Bright (40).
	 */
	public FilterItem[] loadFilters() {
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
		} catch(SQLException e) {
			return null;
		}
		Cursor c = db.query("content_filter_table", new String[] {
				"content_filter_id", "content_filter_name" }, "content_filter_available_flg = ?",
				new String[] { "1" }, null, null, "content_filter_order_id asc"
				);
		// The array is sized from the cursor count, so with no matching rows it is empty and
		// moveToFirst fails, skipping the loop.
		FilterItem[] result = new FilterItem[c.getCount()];
		int i;
		// The loop runs count times and advances the cursor once per element, so each row fills
		// exactly one slot in query order.
		if(c.moveToFirst()) for(i = 0; i < result.length; i++) {
			result[i] = new FilterItem(c.getInt(0), c.getString(1));
			c.moveToNext();
		}
		c.close();
		return result;
	}


	/*
	 *  effect_id (1:フィルタ, 2:フレーム, 3:スタンプ)
	 *  The last row is placed first, the others follow in query order.
	 */
	public BackgroundItem[] loadFrameContents() {
		// Returns null when opening fails, which differs from an empty result: that yields a
		// zero-length array.
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
		} catch(SQLException e) {
			return null;
		}
		// Selects only available frame rows (effect id 2), sorted by order id, with ties broken by
		// the higher content id first.
		Cursor c = db.query(
				"m_content_table",
				new String[] { "content_image_id", "content_content_name",  "content_gift_flg" },
				"content_available_flg = ? and content_effect_id = ?",
				new String[] { "1", "2" }, null, null, "order_id asc, content_content_id desc"
		);
		BackgroundItem[] result = new BackgroundItem[c.getCount()];
		int i;
		if(c.moveToFirst()) {
			// Starting at 1 leaves slot 0 for the last row. With rows A, B, C in query order, the
			// loop puts A and B in slots 1 and 2, and C then goes to slot 0, giving C, A, B. With
			// a single row the loop body never runs and that row lands in slot 0. With the seed
			// data, content 108 (order id 74) is last, so it leads the array.
			for(i = 1; i < result.length; i++) {
				// The first argument repeats, as a string, the effect id used in the selection.
				result[i] = new BackgroundItem("2", c.getInt(0), c.getString(1), c.getInt(2));
				c.moveToNext();
			}
			// The loop stops one row short of the end, so moveToLast reaches the one row not yet
			// copied.
			c.moveToLast();
			result[0] = new BackgroundItem("2", c.getInt(0), c.getString(1), c.getInt(2));

		}
		c.close();

		return result;
	}
	/**
	 * Runs the same query as loadFrameContents but for effect id 3, and keeps the rows in plain
	 * query order with no rotation; it likewise returns null if opening fails.
	 */
	public BackgroundItem[] loadStampContents() {
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
		} catch(SQLException e) {
			return null;
		}
		Cursor c = db.query(
				"m_content_table",
				new String[] { "content_image_id", "content_content_name",  "content_gift_flg" },
				"content_available_flg = ? and content_effect_id = ?",
				new String[] { "1", "3" }, null, null, "order_id asc, content_content_id desc"
		);
		BackgroundItem[] result = new BackgroundItem[c.getCount()];
		int i;
		if(c.moveToFirst()) {
			for(i = 0; i < result.length; i++) {
				result[i] = new BackgroundItem("3", c.getInt(0), c.getString(1), c.getInt(2));
				c.moveToNext();
			}
		}
		c.close();

		return result;
	}

	/**
	 * Collects the content ids of rows that are both available and flagged as gifts, across both
	 * effect ids. No order is requested, so the list follows whatever order SQLite returns. Unlike
	 * the other loaders it does not catch SQLException, so an open failure reaches the caller.
	 * With only seed data the list is empty, because every seed row has gift flag 0.
	 */
	public List<Integer> loadGiftContentIds(){
		List<Integer> result = new ArrayList<Integer>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(
				"m_content_table",
				new String[] { "content_content_id" }, "content_available_flg = 1 and content_gift_flg = 1",
				null, null, null, null
		);
		// A fresh cursor sits before the first row, so moveToNext both starts and ends the walk,
		// and an empty result skips the loop.
		while(c.moveToNext()){
			result.add(c.getInt(0));
		}
		c.close();
		return result;
	}
}
