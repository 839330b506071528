package org.dalbevo.databaselocal;

/**
 * One stock of a list, as stored.
 */
public class XmlMyListItem {

    public String Ticker;
    public String Exchange;
    public String CompanyName;
    public String SymbolType;
}
