-- Stand-in for the stock database, a server that cannot be had here: H2 runs this script
-- when it connects (INIT=RUNSCRIPT FROM ...). One column for each searchable DatabaseName.
DROP TABLE IF EXISTS Stocks;
CREATE TABLE Stocks (
    Symbol VARCHAR(20) NOT NULL,
    Exchange VARCHAR(20) NOT NULL,
    Name VARCHAR(100),
    SymbolType VARCHAR(20),
    PriceAdjusted DECIMAL(12, 2),
    Revenue BIGINT,
    TotalAssets BIGINT,
    FreeCashFlow BIGINT,
    DividendYield DECIMAL(6, 2),
    ReturnOnEquity DECIMAL(6, 2),
    NetProfitMargin DECIMAL(6, 2),
    PriceEarnings DECIMAL(8, 2),
    DebtToEquity DECIMAL(8, 2),
    RevenueGrowth DECIMAL(6, 2),
    Employees INT,
    PRIMARY KEY (Symbol, Exchange)
);
INSERT INTO Stocks VALUES
    ('AAPL', 'NASDAQ', 'Apple Inc.', 'Stock', 189.84, 383285000000, 352583000000, 99584000000, 0.51, 156.08, 25.31, 29.27, 1.45, -2.80, 161000),
    ('MSFT', 'NASDAQ', 'Microsoft Corporation', 'Stock', 374.51, 211915000000, 411976000000, 59475000000, 0.80, 38.82, 34.15, 36.14, 0.29, 6.88, 221000),
    ('SAP', 'XETRA', 'SAP SE', 'Stock', 139.48, 31207000000, 68522000000, 5080000000, 1.46, 14.45, 19.60, 22.04, 0.22, 5.90, 107602),
    ('SAP', 'NYSE', 'SAP SE ADR', 'Stock', 154.17, 31207000000, 68522000000, 5080000000, 1.33, 14.45, 19.60, 24.36, 0.22, 5.90, 107602),
    ('SPY', 'NYSEARCA', 'SPDR S&P 500 ETF Trust', 'ETF', 475.31, NULL, NULL, NULL, 1.37, NULL, NULL, 24.10, NULL, NULL, NULL);
