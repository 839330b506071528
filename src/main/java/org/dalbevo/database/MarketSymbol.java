package org.dalbevo.database;

/**
 * A stock: its ticker and the exchange where it is traded.
 */
public class MarketSymbol {

    private final String symbolName;
    private final String exchange;

    public MarketSymbol(String ticker, String exchange) {
        this.symbolName = ticker;
        this.exchange = exchange;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public String getExchange() {
        return exchange;
    }
}
