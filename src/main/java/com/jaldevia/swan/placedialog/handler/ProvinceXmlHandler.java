/*
 * A SAX handler that builds the province list while elements arrive: a province start opens a
 * province, a city start adds a city to the open province, and a district start adds a district to
 * the open city. The open province and city live in fields that are cleared at their end tags. As
 * a result, a city outside a province and a district outside a city are dropped.
 */
package com.jaldevia.swan.placedialog.handler;

import com.jaldevia.swan.placedialog.model.City;
import com.jaldevia.swan.placedialog.model.District;
import com.jaldevia.swan.placedialog.model.Province;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the address asset, {@code <root><province name><city name><district name zipcode/>},
 * into provinces with their cities and districts.
 */
public class ProvinceXmlHandler extends DefaultHandler {

    private final List<Province> provinceList = new ArrayList<>();
    private Province province;
    private City city;

    public List<Province> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Falls back to the qualified name, because the local name is empty when the parser is not
        // namespace-aware.
        String tag = localName == null || localName.isEmpty() ? qName : localName;
        if ("province".equals(tag)) {
            province = new Province();
            province.setName(attributes.getValue("name"));
            provinceList.add(province);
        } else if ("city".equals(tag) && province != null) {
            city = new City();
            city.setName(attributes.getValue("name"));
            province.getCities().add(city);
        } else if ("district".equals(tag) && city != null) {
            city.getDistricts().add(new District(attributes.getValue("name"), attributes.getValue("zipcode")));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = localName == null || localName.isEmpty() ? qName : localName;
        if ("province".equals(tag)) {
            province = null;
        } else if ("city".equals(tag)) {
            city = null;
        }
    }
}
