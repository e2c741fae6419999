// Stand-in for the Baidu location library's fix (only the members this app calls).
package com.baidu.location;

public class BDLocation {
    /** The kind of fix a network location gives (with an address). */
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private double latitude, longitude;
    private String province, city, district, street;

    /** fix is "latitude,longitude,province,city,district,street", or null for no fix. */
    BDLocation(String fix) {
        if (fix == null) {
            locType = 62; // no fix
            return;
        }
        String[] parts = fix.split(",");
        locType = TypeNetWorkLocation;
        latitude = Double.parseDouble(parts[0]);
        longitude = Double.parseDouble(parts[1]);
        province = parts[2];
        city = parts[3];
        district = parts[4];
        street = parts[5];
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return province == null ? null : "中国" + province + city + district + street;
    }
}
