/*
 * Fills in the watchlist behaviour of the shared list manager. It supplies a read-only table model
 * and column renderers, and it builds the per-symbol database query. It reconciles each query
 * result with the stored list item and copies table rows back into a list definition. Two update
 * methods walk every tab's table and refresh the alert and rating columns from events. They match
 * rows on both symbol and exchange.
 */
package org.dalbevo.watchlists;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultRowSorter;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.table.TableColumn;

import org.dalbevo.centrallookup.EventSendAlertsToWatchlists;
import org.dalbevo.centrallookup.EventSetAlertResult;
import org.dalbevo.centrallookup.EventSetRating;
import org.dalbevo.centrallookup.EventSetRatingResult;
import org.dalbevo.database.DatabaseDefinitions.DatabaseName;
import org.dalbevo.database.DatabaseQueries;
import org.dalbevo.databaselocal.DatabaseLocalConstants.ListType;
import org.dalbevo.databaselocal.XmlMyList;
import org.dalbevo.databaselocal.XmlMyListItem;
import org.dalbevo.utils.MyListManager;
import org.dalbevo.utils.MySymbolTypeTableCellRenderer;
import org.dalbevo.utils.MyTable;
import org.dalbevo.utils.MyTableModel;
import org.dalbevo.utils.MyTriggeredTableCellRenderer;
import org.dalbevo.utils.starrating.StarTableCellRenderer;

public class WatchlistsManager extends MyListManager {
    
    /**
     * Marker written into the HasAlerts cell of rows that match an alert; rows with no match get
     * null instead.
     */
    private final String HAS_ALERT = "Has an Alert";
    
    public WatchlistsManager(JPanel panel) {
        super(panel, "Watchlists", ListType.WATCHLIST);
    }
    
    @Override
    public void writeListItems(MyTableModel tableModel, XmlMyList oldListDefinition, XmlMyList newListDefinition) {
        // With no model nothing is appended, so newListDefinition is left as it was.
        if(tableModel == null)
            return;

        // Each model row becomes one item, appended in model order; cell values are stored as
        // trimmed strings, and a null cell leaves that item field unset.
        for(int row = 0; row < tableModel.getRowCount(); row++) {
            XmlMyListItem singleStock = new XmlMyListItem();

            Object cellValue = tableModel.getValueAt(row, tableModel.getColumnByName(DatabaseName.Symbol));
            if(cellValue != null) {
                singleStock.Ticker = cellValue.toString().trim();
            }

            cellValue = tableModel.getValueAt(row, tableModel.getColumnByName(DatabaseName.Exchange));
            if(cellValue != null) {
                singleStock.Exchange = cellValue.toString().trim();
            }

            cellValue = tableModel.getValueAt(row, tableModel.getColumnByName(DatabaseName.Name));
            if(cellValue != null) {
                singleStock.CompanyName = cellValue.toString().trim();
            }

            // A list may lack the SymbolType column, so its index is checked for null before use,
            // unlike the three columns read above.
            Integer symbolTypeColumnIndex = tableModel.getColumnByName(DatabaseName.SymbolType);
            cellValue = (symbolTypeColumnIndex == null) ? null : tableModel.getValueAt(row, symbolTypeColumnIndex);
            if(cellValue != null) {
                singleStock.SymbolType = cellValue.toString().trim();
            }
            
            newListDefinition.Item.add(singleStock);
        }    
    
    }
    
    @Override
    public void loadingListItem(MyTableModel tableModel, XmlMyListItem loadedItem, List rowData) {
        
    }

    @Override
    public void loadingList(MyTable table) {
        
        MyTableModel myModel = (MyTableModel)table.getModel();
        int columnIndex;
        columnIndex = myModel.getColumnByName(DatabaseName.Rating);
        TableColumn ratingColumn = table.getColumnModel().getColumn(columnIndex);
        StarTableCellRenderer rend = new StarTableCellRenderer(false, false, 3, "star.png");
        ratingColumn.setCellRenderer(rend);

        int indexHasAlerts = myModel.getColumnByName(DatabaseName.HasAlerts);
        TableColumn hasAlertsColumn = table.getColumnModel().getColumn(indexHasAlerts);
        hasAlertsColumn.setCellRenderer(new MyTriggeredTableCellRenderer(new ImageIcon(getClass().getResource("/org/dalbevo/watchlists/Resources/Accept16.png"))));
        
        // Only SymbolType is treated as optional here; Rating and HasAlerts indexes are unboxed
        // directly and so must exist in every watchlist.
        Integer symbolTypeColumnIndex = myModel.getColumnByName(DatabaseName.SymbolType);
        if(symbolTypeColumnIndex != null) {
            TableColumn symbolTypeColumn = table.getColumnModel().getColumn(symbolTypeColumnIndex);
            symbolTypeColumn.setCellRenderer(new MySymbolTypeTableCellRenderer());
        }
    }

    @Override
    public MyTableModel createTableModel(String[] headerDescription) {
        // Starts with no rows and the given headers; table editing is disabled for every cell,
        // while the update methods below still change values through setValueAt.
        return new MyTableModel(new Object[][] { }, headerDescription, getDatabaseDefinitions()) {
                @Override
                public boolean isCellEditable(int row, int col) {
                    return false;
                }
            };
    }
    
    @Override
    public String assembleQuery(XmlMyList localList, XmlMyListItem item) {
        
        // The list's header names are mapped to database column names to form the select part, and
        // the query is built for this single item.
        String select = replaceWithDatabaseNames(localList.Header);
        
        return DatabaseQueries.loadSymbolQuery(item, select);
    }

    @Override
    public void validateQueryResult(MyTableModel tableModel, XmlMyListItem item, Integer rows) {
        // Null is tested first, since comparing a null Integer with 0 would throw. The placeholder
        // row keeps the stored symbol, exchange, name and, where the list has its column, type.
        if(rows == null || rows == 0) {    // the symbol doesn't exist
            Object[] obj = new Object[tableModel.getColumnCount()];
            obj[tableModel.getColumnByName(DatabaseName.Symbol)] = item.Ticker;
            obj[tableModel.getColumnByName(DatabaseName.Exchange)] = item.Exchange;
            obj[tableModel.getColumnByName(DatabaseName.Name)] = item.CompanyName;
            Integer symbolTypeColumnIndex = tableModel.getColumnByName(DatabaseName.SymbolType);
            if(symbolTypeColumnIndex != null)
                obj[symbolTypeColumnIndex] = item.SymbolType;
            
            tableModel.addRow(obj);
        } else
        if(rows == 1) {    // the symbol exists, keep the stored symbol and exchange
            // Treats the model's last row as the one this query just added, so the result must
            // already be appended when this runs; the stored ticker and exchange then overwrite
            // what the database returned.
            Integer r = tableModel.getRowCount()-1;
            tableModel.setValueAt(item.Ticker, r, tableModel.getColumnByName(DatabaseName.Symbol));
            tableModel.setValueAt(item.Exchange, r, tableModel.getColumnByName(DatabaseName.Exchange));
        } else {    // more than one row has been found, replace them with a single row
            // Removes the trailing rows, one per result row: with 10 rows and rows = 3, indices 9,
            // 8 and 7 go, then one row holding only symbol and exchange is added, leaving 8.
            Integer n = tableModel.getRowCount();
            for(int i = 0; i < rows; i++) {
                tableModel.removeRow(n - i - 1);
            }
            
            Object[] obj = new Object[tableModel.getColumnCount()];
            obj[tableModel.getColumnByName(DatabaseName.Symbol)] = item.Ticker;
            obj[tableModel.getColumnByName(DatabaseName.Exchange)] = item.Exchange;
            tableModel.addRow(obj);
        }
    }

    @Override
    public LoadListsTask loadLists() {
        return super.loadLists();
    }

    @Override
    public String getEventType() {
        return "EVENT_WATCHLISTS_LOADED";
    }
    
    /**
     * Refreshes the HasAlerts column from one event carrying the full alert set: a row is marked
     * when any alert matches both its symbol and exchange, and cleared otherwise, so alerts absent
     * from the event disappear from the table.
     */
    void updateHasAlerts(EventSendAlertsToWatchlists alerts) {
        // All alerts are sent to each table
        final JTabbedPane tabbedPane = getTabbedPane();
        if(tabbedPane == null)
            return;

        for(int i=0; i < tabbedPane.getTabCount(); i++ ) {
            // Each tab must be a scroll pane whose viewport's first child is the watchlist table;
            // any other component fails the casts.
            final JScrollPane scrollPane = (JScrollPane)tabbedPane.getComponentAt(i);
            if(scrollPane != null) {
                final MyTable watchlistTable = (MyTable)scrollPane.getViewport().getComponent(0);
                final MyTableModel tableModel = (MyTableModel)watchlistTable.getModel();
                final Integer symbolCol = tableModel.getColumnByName(DatabaseName.Symbol);
                final Integer exchangeCol = tableModel.getColumnByName(DatabaseName.Exchange);
                final Integer hasAlertCol = tableModel.getColumnByName(DatabaseName.HasAlerts);
                
                for(int stockIndex=0; stockIndex < watchlistTable.getRowCount(); stockIndex++){ // for each stock 
                    String ticker = (String) tableModel.getValueAt(stockIndex, symbolCol);
                    String exchange = (String) tableModel.getValueAt(stockIndex, exchangeCol);
                    Boolean foundStock = false;
                    // An empty alert list skips matching, so every row in this tab is cleared
                    // below.
                    if(!alerts.getAlerts().isEmpty()) {
                        for(EventSetAlertResult alert: alerts.getAlerts()) {              // for each alerts received, update the alert column
                            if(ticker.equals(alert.getSymbol().getSymbolName()) && exchange.equals(alert.getSymbol().getExchange())) {
                                tableModel.setValueAt(HAS_ALERT, stockIndex, hasAlertCol);
                                foundStock = true;
                            } 
                        } 
                    }
                    // Clearing here is what removes an alert mark left by an earlier event.
                    if(!foundStock && hasAlertCol != null) // Reset the alert icon if the stock does not have an alert
                        tableModel.setValueAt(null, stockIndex, hasAlertCol);
                }
                // Re-sorts after the cells change so a sort on HasAlerts shows the new values; the
                // cast requires the table's sorter to be a DefaultRowSorter.
                DefaultRowSorter sorter = (DefaultRowSorter)watchlistTable.getRowSorter();
                sorter.sort();
            }
        }
    }

    /**
     * Same walk as updateHasAlerts, but for the Rating column: each row gets the rating of the
     * matching symbol and exchange, or null when the event has none. If several results match one
     * row, the last one in iteration order wins. Unlike the alert update, no re-sort follows.
     */
    protected void updateRating(EventSetRating allRatings) {
        final JTabbedPane tabbedPane = getTabbedPane();
        if(tabbedPane == null)
            return;

        for(int i=0; i < tabbedPane.getTabCount(); i++ ) {
            final JScrollPane scrollPane = (JScrollPane)tabbedPane.getComponentAt(i);
            if(scrollPane != null) {
                final MyTable watchlistTable = (MyTable)scrollPane.getViewport().getComponent(0);
                final MyTableModel tableModel = (MyTableModel)watchlistTable.getModel();
                final Integer symbolCol = tableModel.getColumnByName(DatabaseName.Symbol);
                final Integer exchangeCol = tableModel.getColumnByName(DatabaseName.Exchange);
                final Integer ratingCol = tableModel.getColumnByName(DatabaseName.Rating);
                for(int stockIndex=0; stockIndex < watchlistTable.getRowCount(); stockIndex++){ // for each stock
                    String ticker = (String)tableModel.getValueAt(stockIndex, symbolCol);
                    String exchange = (String)tableModel.getValueAt(stockIndex, exchangeCol);
                    Boolean foundStock = false;
                    for(Iterator<EventSetRatingResult> iterator=allRatings.getIterator(); iterator.hasNext();) {
                        EventSetRatingResult next = iterator.next();
                        if(ticker.equals(next.symbol.getSymbolName()) && exchange.equals(next.symbol.getExchange())) {
                            tableModel.setValueAt(next.ratingValue, stockIndex, ratingCol);
                            foundStock = true;
                        } 
                    }
                    // If the stock is not found, the rating must be set to null
                    if(!foundStock && ratingCol != null)
                            tableModel.setValueAt(null, stockIndex, ratingCol);
                }
            }
        }
    }

}
