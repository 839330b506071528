package org.dalbevo.database;

import java.util.Map;

import org.dalbevo.databaselocal.DatabaseTag;

/**
 * Names of the stock database: the columns a list can show and the groups of financial
 * parameters that the user picks them from.
 */
public class DatabaseDefinitions {

    public enum FinancialsGroups {
        Price, FinancialsIncome, FinancialsBalance, FinancialsCashFlow, Dividends, ManagementEffectiveness,
        ProfitabilityRatios, ValuationRatios, FinancialStrength, GrowthRates, Others
    }

    /**
     * A searchable name is a column of the database's Stocks table; toString() stays the
     * constant's name, since the default header is built from it.
     */
    public enum DatabaseName {
        Symbol(null, "Symbol"),
        Exchange(null, "Exchange"),
        Name(null, "Company Name"),
        SymbolType(null, "Type"),
        Rating(null, "Rating"),
        PriceAdjusted(FinancialsGroups.Price, "Price (adjusted)"),
        HasAlerts(null, "Alerts"),
        Revenue(FinancialsGroups.FinancialsIncome, "Revenue"),
        TotalAssets(FinancialsGroups.FinancialsBalance, "Total Assets"),
        FreeCashFlow(FinancialsGroups.FinancialsCashFlow, "Free Cash Flow"),
        DividendYield(FinancialsGroups.Dividends, "Dividend Yield (%)"),
        ReturnOnEquity(FinancialsGroups.ManagementEffectiveness, "Return on Equity (%)"),
        NetProfitMargin(FinancialsGroups.ProfitabilityRatios, "Net Profit Margin (%)"),
        PriceEarnings(FinancialsGroups.ValuationRatios, "Price/Earnings"),
        DebtToEquity(FinancialsGroups.FinancialStrength, "Debt/Equity"),
        RevenueGrowth(FinancialsGroups.GrowthRates, "Revenue Growth (%)"),
        Employees(FinancialsGroups.Others, "Employees");

        private final FinancialsGroups group;
        private final String description;

        DatabaseName(FinancialsGroups group, String description) {
            this.group = group;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        // Null for a name that is none of these.
        public static DatabaseName toEnum(String name) {
            for (DatabaseName databaseName : values()) {
                if (databaseName.name().equals(name)) {
                    return databaseName;
                }
            }
            return null;
        }

        // Rating and HasAlerts come from other modules, not from database columns.
        public boolean isNotSearchable() {
            return this == Rating || this == HasAlerts;
        }
    }

    /**
     * Puts each searchable name of the group into lookup: its description as key, its tag as
     * value.
     */
    public void getTagKeyIsDesc(Map<String, DatabaseTag> lookup, FinancialsGroups group) {
        for (DatabaseName name : DatabaseName.values()) {
            if (name.group == group && !name.isNotSearchable()) {
                lookup.put(name.description, new DatabaseTag(name.toString(), name.description));
            }
        }
    }
}
