// Stand-in geography for the Baidu stand-ins: names places from their coordinates (nearest city, direction, street grid).
package standin;

public final class Places {

	private static final String[] CITIES = {"北京市", "上海市", "广州市", "深圳市", "成都市", "杭州市", "武汉市", "西安市", "南京市", "天津市"};
	private static final double[][] CENTRES = {{39.9087, 116.3975}, {31.2304, 121.4737}, {23.1291, 113.2644},
			{22.5431, 114.0579}, {30.5728, 104.0668}, {30.2741, 120.1551}, {30.5928, 114.3055},
			{34.3416, 108.9398}, {32.0603, 118.7969}, {39.0842, 117.2009}};
	private static final String[] STREETS = {"人民路", "解放路", "中山路", "建设路", "和平路", "长江路", "黄河路",
			"文化路", "新华路", "光明路", "胜利路", "友谊路"};
	private static final String[] KINDS = {"大厦", "广场", "公园", "小区", "商场"};
	private static final String[] SUFFIXES = {"", "站", "路", "广场", "大厦"};

	private Places() {
	}

	private static int nearest(double lat, double lng) {
		int best = 0;
		for (int i = 1; i < CENTRES.length; i++) {
			if (distance(lat, lng, CENTRES[i]) < distance(lat, lng, CENTRES[best]))
				best = i;
		}
		return best;
	}

	private static double distance(double lat, double lng, double[] centre) {
		return Math.hypot(lat - centre[0], lng - centre[1]);
	}

	public static String city(double lat, double lng) {
		return CITIES[nearest(lat, lng)];
	}

	/** The district is named by the direction from the city centre; within about 2 km it is the centre. */
	public static String district(double lat, double lng) {
		double[] c = CENTRES[nearest(lat, lng)];
		double dLat = lat - c[0], dLng = lng - c[1];
		if (Math.hypot(dLat, dLng) < 0.02)
			return "城中区";
		if (Math.abs(dLat) > Math.abs(dLng))
			return dLat > 0 ? "城北区" : "城南区";
		return dLng > 0 ? "城东区" : "城西区";
	}

	/** Streets come from a grid of about 500 m cells. */
	public static String street(double lat, double lng) {
		return STREETS[Math.floorMod((long) Math.floor(lat * 200) * 31 + (long) Math.floor(lng * 200), STREETS.length)];
	}

	public static String address(double lat, double lng) {
		long number = 1 + Math.floorMod((long) Math.floor(lat * 2000) + (long) Math.floor(lng * 2000), 200);
		return city(lat, lng) + district(lat, lng) + street(lat, lng) + number + "号";
	}

	/** Name of the i-th place near a point (nearby places of a reverse geocode). */
	public static String nearbyName(double lat, double lng, int i) {
		return street(lat, lng) + KINDS[i % KINDS.length];
	}

	/** Offset in degrees of the i-th place near a point, {dLat, dLng}. */
	public static double[] nearbyOffset(int i) {
		double angle = i * 2 * Math.PI / KINDS.length;
		return new double[] {0.004 * Math.sin(angle), 0.004 * Math.cos(angle)};
	}

	public static int nearbyCount() {
		return KINDS.length;
	}

	/** Suggestion i for a keyword in a city: its name and point {lat, lng}, placed around the city by the name. */
	public static String suggestionName(String keyword, int i) {
		return keyword + SUFFIXES[i % SUFFIXES.length];
	}

	public static double[] suggestionPoint(String city, String name) {
		double[] c = CENTRES[0];
		String key = city == null ? "" : city.replace("市", "");
		for (int i = 0; i < CITIES.length; i++) {
			if (!key.isEmpty() && CITIES[i].startsWith(key))
				c = CENTRES[i];
		}
		int h = name.hashCode();
		return new double[] {c[0] + (Math.floorMod(h, 200) - 100) / 1000.0, c[1] + (Math.floorMod(h / 200, 200) - 100) / 1000.0};
	}

	public static int suggestionCount() {
		return SUFFIXES.length;
	}
}
