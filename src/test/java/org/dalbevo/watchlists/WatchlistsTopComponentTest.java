/*
 * Drives a real Watchlists window the way a user would, by reading its private fields through
 * reflection and clicking its buttons, and checks the resulting table cells, stored XML files and
 * fired events. Each test starts from a fresh temporary user directory holding the list Tech,
 * built and opened by openWindow. Every Swing access goes through edt, which runs the work on the
 * event dispatch thread and waits for it. Asynchronous loading is awaited by polling with waitFor.
 * Ratings and alerts are put into the global CentralLookup and taken out again at the end of each
 * test, so later tests never see them.
 */
package org.dalbevo.watchlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.dalbevo.centrallookup.CentralLookup;
import org.dalbevo.centrallookup.EventSendAlertsToWatchlists;
import org.dalbevo.centrallookup.EventSetAlertResult;
import org.dalbevo.centrallookup.EventSetRating;
import org.dalbevo.centrallookup.EventSetRatingResult;
import org.dalbevo.database.DatabaseDefinitions.DatabaseName;
import org.dalbevo.database.DatabaseQueries;
import org.dalbevo.database.MarketSymbol;
import org.dalbevo.databaselocal.DatabaseTag;
import org.dalbevo.databaselocal.XmlMyList;
import org.dalbevo.databaselocal.XmlMyListItem;
import org.dalbevo.utils.MyComboBox;
import org.dalbevo.utils.MyTable;
import org.dalbevo.utils.MyTableModel;
import org.dalbevo.utils.MyTriggeredTableCellRenderer;
import org.dalbevo.utils.starrating.StarTableCellRenderer;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the Watchlists window does, each through its own buttons or the events of CentralLookup,
 * with the H2 stand-in of stubs/ as the stock database.
 */
public class WatchlistsTopComponentTest {

    /**
     * Tech.xml stores this list plus Revenue, so Symbol is column 0, Rating column 4 and HasAlerts
     * column 6. A header the user adds, such as Revenue,DividendYield, becomes columns 7 and 8.
     */
    private static final String DEFAULT_HEADER = "Symbol,Exchange,Name,SymbolType,Rating,PriceAdjusted,HasAlerts";
    /**
     * The listener can add names from whichever thread fires a change while the test thread reads
     * them, and a copy-on-write list allows both without extra locking.
     */
    private static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private Path folder;
    private WatchlistsTopComponent window;

    @BeforeClass
    public static void listenToEvents() {
        // The listener is registered once for the whole class, so the list collects names across
        // all tests until openWindow clears it.
        CentralLookup.getDefault().generalAddPropertyChangeListener(e -> EVENTS.add(e.getPropertyName()));
    }

    // A new user directory with the list Tech: two stocks of the database and one it lacks.
    @Before
    public void openWindow() throws Exception {
        // The property is set before the window is built, because the lists are expected to be
        // found in the Watchlists folder under this directory.
        Path user = Files.createTempDirectory("userdir");
        System.setProperty("netbeans.user", user.toString());
        folder = Files.createDirectories(user.resolve("Watchlists"));
        Files.writeString(folder.resolve("Tech.xml"), "<MyList><Name>Tech</Name><Header>" + DEFAULT_HEADER + ",Revenue</Header>"
                + "<Item><Ticker>AAPL</Ticker><Exchange>NASDAQ</Exchange><CompanyName>Apple</CompanyName></Item>"
                + "<Item><Ticker>SAP</Ticker><Exchange>XETRA</Exchange></Item>"
                + "<Item><Ticker>ZZZZ</Ticker><Exchange>OTC</Exchange><CompanyName>Unknown Corp</CompanyName></Item></MyList>");
        // Clearing the list right before the window is built means the events checked later come
        // only from this opening.
        EVENTS.clear();
        window = edt(WatchlistsTopComponent::new);
        edt(() -> window.componentOpened());
        // Loading is taken as finished once RefreshButton is enabled again.
        waitFor(() -> this.<AbstractButton>get("RefreshButton").isEnabled());
    }

    @Test
    public void startLoadsEachListFromDiskAndDatabase() throws Exception {
        // The name in the database, "Apple Inc.", wins over the stored "Apple". Without a
        // database, the stored name stays, as the last test shows.
        assertEquals("Apple Inc.", cell("AAPL", DatabaseName.Name));
        assertEquals(new BigDecimal("189.84"), cell("AAPL", DatabaseName.PriceAdjusted));
        assertEquals(31207000000L, cell("SAP", DatabaseName.Revenue));
        assertEquals("Unknown Corp", cell("ZZZZ", DatabaseName.Name));
        // ZZZZ has no database row, so it keeps its stored name and has no price.
        assertNull(cell("ZZZZ", DatabaseName.PriceAdjusted));
        MyTable table = table("Tech");
        // Indices 4 and 6 are the positions of Rating and HasAlerts in the header of Tech.
        assertTrue(table.getColumnModel().getColumn(4).getCellRenderer() instanceof StarTableCellRenderer);
        assertTrue(table.getColumnModel().getColumn(6).getCellRenderer() instanceof MyTriggeredTableCellRenderer);
        for (String button : new String[] {"AddItemButton", "DeleteItemButton", "AddButton", "EditButton", "DeleteButton"}) {
            assertTrue(button, this.<AbstractButton>get(button).isEnabled());
        }
        assertEquals("Revenue", tag("Revenue").FinancialName);
        // containsAll passes whatever order the events came in and whatever other events were
        // fired.
        assertTrue(EVENTS.containsAll(List.of("EVENT_WATCHLISTS_LOADED", "EVENT_REQUEST_RATING_UPDATE", "EVENT_REQUEST_TO_UPDATE_HAS_ALERTS")));
    }

    @Test
    public void refreshStoresThenReloadsFromDiskAndDatabase() throws Exception {
        // The row is removed only in the table, so it stays gone after the refresh only if the
        // refresh writes the list before reading it back.
        removeRow("ZZZZ");
        sql("UPDATE Stocks SET PriceAdjusted = ? WHERE Symbol = ?", new BigDecimal("200.00"), "AAPL");
        try {
            click("RefreshButton");
            waitFor(() -> new BigDecimal("200.00").equals(cell("AAPL", DatabaseName.PriceAdjusted)));
            assertEquals(List.of("AAPL", "SAP"), symbols());
        } finally {
            // The database is shared by all tests, so the price is restored even when an assertion
            // fails.
            sql("UPDATE Stocks SET PriceAdjusted = ? WHERE Symbol = ?", new BigDecimal("189.84"), "AAPL");
        }
    }

    @Test
    public void closingAndStoppingWriteTheLists() throws Exception {
        removeRow("ZZZZ");
        edt(() -> window.componentClosed());
        // Closing alone wrote the list, since ZZZZ is already missing from the file.
        assertEquals(2, stored("Tech").Item.size());
        removeRow("SAP");
        edt(() -> window.shutdown());
        XmlMyList list = stored("Tech");
        assertEquals(1, list.Item.size());
        // The name written is the one loaded from the database, not the "Apple" that was stored
        // before.
        assertEquals("Apple Inc.", list.Item.get(0).CompanyName);
        assertEquals(DEFAULT_HEADER + ",Revenue", list.Header);
        // A list without the SymbolType column loads and is written too.
        Files.writeString(folder.resolve("Plain.xml"), "<MyList><Name>Plain</Name><Header>Symbol,Exchange,Name,Rating,HasAlerts</Header>"
                + "<Item><Ticker>ZZZZ</Ticker><Exchange>OTC</Exchange></Item><Item><Ticker>AAPL</Ticker><Exchange>NASDAQ</Exchange></Item></MyList>");
        click("RefreshButton");
        waitFor(() -> tabs().indexOfTab("Plain") >= 0);
        edt(() -> window.shutdown());
        // Index 1 is AAPL, the second item of Plain. It shows that a list whose header lacks
        // SymbolType is still loaded, enriched and written.
        assertEquals("Apple Inc.", stored("Plain").Item.get(1).CompanyName);
    }

    @Test
    public void addCreatesAListWithItsColumns() throws Exception {
        click("AddButton");
        edt(() -> {
            text("WatchlistName", "Income");
            this.<JTextField>get("WatchlistAuthor").setText("Ann");
            text("WatchlistHeader", "Revenue,DividendYield");
        });
        click("OkButton");
        // The dialog only takes the user's part of the header. The default header is put in front
        // of it when the list is written.
        assertEquals(DEFAULT_HEADER + ",Revenue,DividendYield", stored("Income").Header);
        assertEquals("Ann", stored("Income").Author);
        waitFor(() -> tabs().indexOfTab("Income") >= 0);
        // Index 8 follows from the seven default columns (0 to 6), then Revenue at 7 and
        // DividendYield at 8.
        assertEquals(Integer.valueOf(8), ((MyTableModel) table("Income").getModel()).getColumnByName(DatabaseName.DividendYield));
    }

    @Test
    public void editStoresAndReloadsTheList() throws Exception {
        click("EditButton");
        // Only the part after the default header appears in the edit field.
        assertEquals("Revenue", this.<JTextField>get("WatchlistHeader").getText());
        edt(() -> text("WatchlistHeader", "Revenue,Employees"));
        click("OkButton");
        assertEquals(DEFAULT_HEADER + ",Revenue,Employees", stored("Tech").Header);
        // Employees is a new column, so its value can only come from reloading the list from the
        // database.
        waitFor(() -> Integer.valueOf(161000).equals(cell("AAPL", DatabaseName.Employees)));
    }

    @Test
    public void renameStoresUnderTheNewNameAndDeletesTheOldFile() throws Exception {
        click("EditButton");
        edt(() -> text("WatchlistName", "Big Tech"));
        click("OkButton");
        assertEquals(3, stored("Big Tech").Item.size());
        assertFalse(Files.exists(folder.resolve("Tech.xml")));
        // The renamed list is expected to stay the first tab.
        assertEquals(0, tabs().indexOfTab("Big Tech"));
    }

    @Test
    public void headerCheckReportsTheFirstFault() throws Exception {
        click("AddButton");
        // Each pair is a header and the exact text of the SyntaxCheck label. Rating and
        // PriceAdjusted are both default columns, but only PriceAdjusted is expected to be
        // reported as already in the header.
        String[][] cases = {
            {"Revenue, Rating", "Syntax OK."},
            {"", "Syntax OK."},
            {"Revenue,,Employees", "Syntax Error: A column name is missing."},
            {"Rev-enue", "Syntax Error: 'Rev-enue' holds a character that a column name cannot hold."},
            {"Foo", "Syntax Error: Invalid search name 'Foo'."},
            {"HasAlerts", "Syntax Error: Search name 'HasAlerts' is not supported."},
            {"Revenue,Revenue", "Syntax Error: Column 'Revenue' is already in the header."},
            {"PriceAdjusted", "Syntax Error: Column 'PriceAdjusted' is already in the header."},
        };
        for (String[] c : cases) {
            // The label is read right after setText returns on the EDT, so the check must run
            // within that call.
            edt(() -> text("WatchlistHeader", c[0]));
            assertEquals(c[0], c[1], this.<JLabel>get("SyntaxCheck").getText());
            // OkButton is enabled exactly when the label reads "Syntax OK.".
            assertEquals(c[0], c[1].equals("Syntax OK."), this.<AbstractButton>get("OkButton").isEnabled());
        }
    }

    @Test
    public void pickedParametersAreInsertedIntoTheHeader() throws Exception {
        click("AddButton");
        MyComboBox box = get("FinancialsComboBox");
        edt(() -> {
            // Picking a DatabaseTag appends its name to the header, while picking the plain string
            // GrowthRates adds nothing. The expected header is therefore "Revenue,Employees".
            box.setSelectedItem(tag("Revenue"));
            box.setSelectedItem("GrowthRates");
            box.setSelectedItem(tag("Employees"));
        });
        assertEquals("Revenue,Employees", this.<JTextField>get("WatchlistHeader").getText());
        // After each pick the box returns to its first item.
        assertEquals(0, box.getSelectedIndex());
    }

    @Test
    public void deleteRemovesTheListAfterConfirmation() throws Exception {
        // The action is queued before the click, because the click blocks until the modal dialog
        // closes.
        whenDialogShows(dialog -> button(dialog, "Cancel").doClick());
        click("DeleteButton");
        // Cancel leaves the list in place, still as the first tab.
        assertEquals(0, tabs().indexOfTab("Tech"));
        whenDialogShows(dialog -> button(dialog, " Delete Watchlist ").doClick());
        click("DeleteButton");
        assertEquals(-1, tabs().indexOfTab("Tech"));
        click("RefreshButton");
        waitFor(() -> this.<AbstractButton>get("RefreshButton").isEnabled());
        // A refresh reloads nothing, because the file was deleted along with the tab.
        assertEquals(0, tabs().getTabCount());
        assertFalse(Files.exists(folder.resolve("Tech.xml")));
    }

    @Test
    public void deleteStockRemovesTheRowSelectedInTheSortedTable() throws Exception {
        MyTable table = table("Tech");
        edt(() -> {
            // The first toggle sorts Symbol ascending and the second descending, so view row 0 is
            // ZZZZ, the last of AAPL, SAP and ZZZZ in model order.
            table.getRowSorter().toggleSortOrder(0);
            table.getRowSorter().toggleSortOrder(0);
            table.setRowSelectionInterval(0, 0);
        });
        click("DeleteItemButton");
        // symbols reads in model order. AAPL and SAP are left, which proves that the view row was
        // turned into the right model row.
        assertEquals(List.of("AAPL", "SAP"), symbols());
        // Deleting a stock writes the list at once.
        assertEquals(2, stored("Tech").Item.size());
    }

    @Test
    public void addStockPutsItIntoTheSelectedList() throws Exception {
        addStock("MSFT", "NASDAQ");
        // NOPE has no database row and keeps the exchange typed into the dialog.
        addStock("NOPE", "OTC");
        assertEquals("Microsoft Corporation", cell("MSFT", DatabaseName.Name));
        assertEquals("OTC", cell("NOPE", DatabaseName.Exchange));
        click("RefreshButton");
        waitFor(() -> this.<AbstractButton>get("RefreshButton").isEnabled());
        // After the refresh, the added stocks keep the order in which they were added, after the
        // stored ones.
        assertEquals(List.of("AAPL", "SAP", "ZZZZ", "MSFT", "NOPE"), symbols());
    }

    @Test
    public void ratingsReachTheRows() throws Exception {
        EventSetRating first = rating("AAPL", "NASDAQ", 3);
        EventSetRating second = rating("SAP", "XETRA", 2);
        // Putting the event into the lookup is what delivers the ratings to the rows.
        edt(() -> CentralLookup.getDefault().add(first));
        assertEquals(3, cell("AAPL", DatabaseName.Rating));
        edt(() -> {
            CentralLookup.getDefault().remove(first);
            CentralLookup.getDefault().add(second);
        });
        // The second event replaces the first as a whole, so AAPL loses its rating because the
        // second event does not name it.
        assertNull(cell("AAPL", DatabaseName.Rating));
        assertEquals(2, cell("SAP", DatabaseName.Rating));
        // The event is removed so that the global lookup holds nothing for later tests.
        edt(() -> CentralLookup.getDefault().remove(second));
    }

    @Test
    public void alertsMarkTheRows() throws Exception {
        EventSendAlertsToWatchlists some = alerts(new MarketSymbol("SAP", "XETRA"));
        // An empty list of alerts is used to clear the marks set before.
        EventSendAlertsToWatchlists none = alerts();
        edt(() -> CentralLookup.getDefault().add(some));
        assertTrue(cell("SAP", DatabaseName.HasAlerts) != null);
        assertNull(cell("AAPL", DatabaseName.HasAlerts));
        edt(() -> {
            CentralLookup.getDefault().remove(some);
            CentralLookup.getDefault().add(none);
        });
        assertNull(cell("SAP", DatabaseName.HasAlerts));
        edt(() -> CentralLookup.getDefault().remove(none));
    }

    @Test
    public void ratingsAndAlertsMatchSymbolAndExchangeBoth() throws Exception {
        EventSetRating ratings = rating("SAP", "NYSE", 2);
        // SAP on NYSE differs from SAP on XETRA only by exchange. AAP on NASDAQ differs from AAPL
        // only by symbol, so a match on either part alone must not mark a row.
        EventSendAlertsToWatchlists others = alerts(new MarketSymbol("SAP", "NYSE"), new MarketSymbol("AAP", "NASDAQ"));
        edt(() -> {
            CentralLookup.getDefault().add(ratings);
            CentralLookup.getDefault().add(others);
        });
        for (String symbol : new String[] {"AAPL", "SAP"}) {
            assertNull(cell(symbol, DatabaseName.Rating));
            assertNull(cell(symbol, DatabaseName.HasAlerts));
        }
        edt(() -> {
            CentralLookup.getDefault().remove(ratings);
            CentralLookup.getDefault().remove(others);
        });
    }

    @Test
    public void moduleEventsReloadTheLists() throws Exception {
        sql("UPDATE Stocks SET PriceAdjusted = ? WHERE Symbol = ?", new BigDecimal("200.00"), "AAPL");
        try {
            removeRow("ZZZZ");
            // The change is fired from the test thread and handled asynchronously, hence the
            // waitFor that follows.
            CentralLookup.getDefault().generalFirePropertyChange("EVENT_RECONNECT_DATABASE");
            waitFor(() -> new BigDecimal("200.00").equals(cell("AAPL", DatabaseName.PriceAdjusted)));
            // The reload wrote the list first, which made the table's removal of ZZZZ persistent.
            assertEquals(2, stored("Tech").Item.size());
        } finally {
            sql("UPDATE Stocks SET PriceAdjusted = ? WHERE Symbol = ?", new BigDecimal("189.84"), "AAPL");
        }
        Files.writeString(folder.resolve("Tech.xml"), "<MyList><Name>Tech</Name><Header>" + DEFAULT_HEADER
                + "</Header><Item><Ticker>MSFT</Ticker><Exchange>NASDAQ</Exchange></Item></MyList>");
        // This event reads the lists from disk again, so the rewritten Tech with only MSFT
        // replaces the table.
        CentralLookup.getDefault().generalFirePropertyChange("EVENT_RELOAD_USER_DATA");
        waitFor(() -> symbols().equals(List.of("MSFT")));
    }

    // Rows of 0, 1 and several database rows, and null without a connection, leave one row.
    @Test
    public void queryResultLeavesOneRowForTheItem() throws Exception {
        // validateQueryResult takes the number of database rows found for the item, or null when
        // there was no query.
        WatchlistsManager manager = get("dataManager");
        MyTableModel model = manager.createTableModel(new String[] {"Symbol", "Exchange", "Company Name", "Type", "Rating"});
        XmlMyListItem item = new XmlMyListItem();
        item.Ticker = "T";
        item.Exchange = "X";
        item.CompanyName = "Stored";
        // A count of 0 adds row 0 from the stored item, and a count of null adds row 1 the same
        // way.
        manager.validateQueryResult(model, item, 0);
        manager.validateQueryResult(model, item, null);
        model.addRow(new Object[] {"t", "x", "Database", "Stock", null});
        // One database row is kept with its own name, "Database", but its lowercase symbol and
        // exchange are expected to become the stored "T" and "X".
        manager.validateQueryResult(model, item, 1);
        model.addRow(new Object[] {"T", "X", "First", "Stock", null});
        model.addRow(new Object[] {"T", "X", "Second", "Stock", null});
        // Two rows for one item are expected to end as a single row with no company name. The five
        // rows put in (one, one, one, two) thus end as four.
        manager.validateQueryResult(model, item, 2);
        assertEquals(4, model.getRowCount());
        Object[][] expected = {{"T", "X", "Stored"}, {"T", "X", "Stored"}, {"T", "X", "Database"}, {"T", "X", null}};
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 3; column++) {
                assertEquals(expected[row][column], model.getValueAt(row, column));
            }
        }
    }

    @Test
    public void withoutDatabaseTheListsKeepTheirStoredFields() throws Exception {
        // Closing the connection and clearing the URL leaves openWindow with no database to reach.
        DatabaseQueries.getConnection().close();
        String url = System.clearProperty(DatabaseQueries.DATABASE_URL);
        try {
            // A second window is opened and replaces the field, which is what later helper calls
            // read.
            openWindow();
            // Without a database the combo box is expected to hold a single item and no financial
            // tags.
            assertEquals(1, this.<MyComboBox>get("FinancialsComboBox").getItemCount());
            assertEquals("Apple", cell("AAPL", DatabaseName.Name));
            assertNull(cell("AAPL", DatabaseName.PriceAdjusted));
        } finally {
            // The URL is restored so that later tests can reconnect.
            System.setProperty(DatabaseQueries.DATABASE_URL, url);
        }
    }

    private void addStock(String ticker, String exchange) throws Exception {
        whenDialogShows(dialog -> {
            // The dialog's fields are read from the window's own fields, not searched for in the
            // dialog.
            this.<JTextField>get("AddDialogTicker").setText(ticker);
            this.<JTextField>get("AddDialogExchange").setText(exchange);
            button(dialog, "OK").doClick();
        });
        click("AddItemButton");
    }

    private static EventSetRating rating(String ticker, String exchange, int value) {
        return new EventSetRating(List.of(new EventSetRatingResult(new MarketSymbol(ticker, exchange), value)));
    }

    private static EventSendAlertsToWatchlists alerts(MarketSymbol... symbols) {
        List<EventSetAlertResult> alerts = new ArrayList<>();
        for (MarketSymbol symbol : symbols) {
            alerts.add(new EventSetAlertResult(symbol));
        }
        return new EventSendAlertsToWatchlists(alerts);
    }

    /**
     * JDBC parameters are 1-based, so values[0] binds to the first "?".
     */
    private static void sql(String update, Object... values) throws Exception {
        try (PreparedStatement statement = DatabaseQueries.getConnection().prepareStatement(update)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    /**
     * Reads the file straight from disk, so it shows what was written and not what the window
     * holds.
     */
    private XmlMyList stored(String name) throws Exception {
        return XmlMyList.read(folder.resolve(name + ".xml"));
    }

    private void click(String button) throws Exception {
        edt(() -> this.<AbstractButton>get(button).doClick());
    }

    private void text(String field, String text) {
        this.<JTextField>get(field).setText(text);
    }

    private DatabaseTag tag(String name) {
        MyComboBox box = get("FinancialsComboBox");
        for (int i = 0; i < box.getItemCount(); i++) {
            // The instanceof check is needed because the box also holds plain strings such as
            // GrowthRates. Null is returned when no tag has that name.
            if (box.getItemAt(i) instanceof DatabaseTag && ((DatabaseTag) box.getItemAt(i)).FinancialName.equals(name)) {
                return (DatabaseTag) box.getItemAt(i);
            }
        }
        return null;
    }

    private JTabbedPane tabs() {
        return this.<WatchlistsManager>get("dataManager").getTabbedPane();
    }

    /**
     * Each tab holds a JScrollPane whose view is the list's table. An unknown title gives index
     * -1, and getComponentAt then throws.
     */
    private MyTable table(String title) throws Exception {
        return edt(() -> (MyTable) ((JScrollPane) tabs().getComponentAt(tabs().indexOfTab(title))).getViewport().getView());
    }

    /**
     * Rows are read in model order, which a row sorter does not change.
     */
    private List<String> symbols() throws Exception {
        MyTableModel model = (MyTableModel) table("Tech").getModel();
        List<String> symbols = new ArrayList<>();
        for (int row = 0; row < model.getRowCount(); row++) {
            symbols.add((String) model.getValueAt(row, 0));
        }
        return symbols;
    }

    // The value of the first list's row of that symbol, or null.
    private Object cell(String symbol, DatabaseName column) throws Exception {
        MyTableModel model = (MyTableModel) table(tabs().getTitleAt(0)).getModel();
        Integer index = model.getColumnByName(column);
        for (int row = 0; index != null && row < model.getRowCount(); row++) {
            if (symbol.equals(model.getValueAt(row, 0))) {
                return model.getValueAt(row, index);
            }
        }
        return null;
    }

    private void removeRow(String symbol) throws Exception {
        // The index comes from model order, which is what removeRow expects.
        int row = symbols().indexOf(symbol);
        edt(() -> ((MyTableModel) table("Tech").getModel()).removeRow(row));
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String name) {
        try {
            Field field = WatchlistsTopComponent.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(window);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Searches the component tree depth first and returns the first button whose text matches
     * exactly, spaces included, as in " Delete Watchlist ".
     */
    private static AbstractButton button(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            AbstractButton found = (child instanceof Container) ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Acts in the next modal dialog once it shows; the click that opens it waits for it to close.
    private static void whenDialogShows(Consumer<Dialog> action) {
        // The blocked click runs the modal dialog's own event loop, so this task runs inside it.
        // It re-posts itself until a modal dialog is showing.
        SwingUtilities.invokeLater(() -> {
            for (Window shown : Window.getWindows()) {
                if (shown instanceof Dialog && ((Dialog) shown).isModal() && shown.isShowing()) {
                    action.accept((Dialog) shown);
                    return;
                }
            }
            whenDialogShows(action);
        });
    }

    /**
     * Lets edt accept void lambdas that throw checked exceptions.
     */
    private interface EdtTask {
        void run() throws Exception;
    }

    private static void edt(EdtTask task) throws Exception {
        edt(() -> {
            task.run();
            return null;
        });
    }

    /**
     * Runs directly on the EDT, because invokeAndWait must not be called from that thread.
     * Elsewhere the FutureTask carries the result back, and get rethrows any failure wrapped in an
     * ExecutionException.
     */
    private static <T> T edt(Callable<T> task) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return task.call();
        }
        FutureTask<T> future = new FutureTask<>(task);
        SwingUtilities.invokeAndWait(future);
        return future.get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks the condition on the EDT every 50 ms and fails with "timed out" once 10 seconds
        // pass. A condition that is already true returns before any sleep.
        for (long end = System.currentTimeMillis() + 10000; !edt(condition); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}
