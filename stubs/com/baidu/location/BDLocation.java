// Stand-in for the Baidu location SDK's fix: a position and its address, as LocationClient fills them in.
package com.baidu.location;

public class BDLocation {
    double latitude, longitude;
    float radius;
    String country, province, city, district, street, streetNumber;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        if (city == null) {
            return null;
        }
        // The address is built by joining the parts and leaving out a province equal to the city,
        // whereas Baidu's BDLocation returns the address string it was given.
        return country + (city.equals(province) ? "" : province) + city + district + street + streetNumber;
    }

    public String getCountry() {
        return country;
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

    public String getStreetNumber() {
        return streetNumber;
    }
}
