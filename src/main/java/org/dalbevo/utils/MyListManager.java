package org.dalbevo.utils;

import java.awt.BorderLayout;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.Vector;
import java.util.stream.Stream;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;

import org.dalbevo.centrallookup.CentralLookup;
import org.dalbevo.database.DatabaseDefinitions;
import org.dalbevo.database.DatabaseDefinitions.DatabaseName;
import org.dalbevo.database.DatabaseQueries;
import org.dalbevo.database.MarketSymbol;
import org.dalbevo.databaselocal.DatabaseLocal;
import org.dalbevo.databaselocal.DatabaseLocalConstants.ListType;
import org.dalbevo.databaselocal.XmlMyList;
import org.dalbevo.databaselocal.XmlMyListItem;
import org.dalbevo.issuetracker.IssueTracker;
import org.dalbevo.issuetracker.IssueTrackerConstants;

/**
 * The user's lists of one kind, each a tab of a JTabbedPane holding a MyTable, and each stored
 * as one XML file in a folder of the user directory named by the manager.
 */
public abstract class MyListManager {

    private final JTabbedPane tabbedPane = new JTabbedPane();
    /*
     * Definition of each tab's list, in the tabs' order.
     */
    private final List<XmlMyList> lists = new ArrayList<>();
    /*
     * Folder of the list files.
     */
    private final Path folder;

    public MyListManager(JPanel panel, String name, ListType listType) {
        folder = Paths.get(new DatabaseLocal().getUserDirectory(), name);
        panel.setLayout(new BorderLayout());
        panel.add(tabbedPane, BorderLayout.CENTER);
    }

    // Fills the items of the definition that is stored.
    public abstract void writeListItems(MyTableModel tableModel, XmlMyList oldListDefinition, XmlMyList newListDefinition);

    // Called for each row that the database gives for an item, after it is added to the model.
    public abstract void loadingListItem(MyTableModel tableModel, XmlMyListItem loadedItem, List rowData);

    // Called for each table before it is shown.
    public abstract void loadingList(MyTable table);

    public abstract MyTableModel createTableModel(String[] headerDescription);

    public abstract String assembleQuery(XmlMyList localList, XmlMyListItem item);

    // rows is how many rows the database gave for the item, or null without a connection.
    public abstract void validateQueryResult(MyTableModel tableModel, XmlMyListItem item, Integer rows);

    // Fired through CentralLookup when the lists are loaded.
    public abstract String getEventType();

    /**
     * Reads every list file and fills its rows from the database in the background, then
     * replaces the tabs on the Swing event thread.
     */
    public class LoadListsTask extends SwingWorker<Map<XmlMyList, MyTableModel>, Void> {

        @Override
        protected Map<XmlMyList, MyTableModel> doInBackground() throws Exception {
            Map<XmlMyList, MyTableModel> loaded = new LinkedHashMap<>();
            if (Files.isDirectory(folder)) {
                try (Stream<Path> files = Files.list(folder)) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".xml")).sorted()::iterator) {
                        XmlMyList list = XmlMyList.read(file);
                        MyTableModel model = newTableModel(list);
                        for (XmlMyListItem item : list.Item) {
                            loadItem(list, model, item);
                        }
                        loaded.put(list, model);
                    }
                }
            }
            return loaded;
        }

        // The tab that was selected stays selected.
        @Override
        protected void done() {
            try {
                Map<XmlMyList, MyTableModel> loaded = get();
                String selected = (tabbedPane.getSelectedIndex() < 0) ? null : tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
                tabbedPane.removeAll();
                lists.clear();
                loaded.forEach(MyListManager.this::addTab);
                if (tabbedPane.indexOfTab(selected) >= 0) {
                    tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(selected));
                }
            } catch (Exception ex) {
                IssueTracker.reportIssue(IssueTrackerConstants.MyPriority.Major, ex);
            }
            CentralLookup.getDefault().generalFirePropertyChange(getEventType());
        }
    }

    public LoadListsTask loadLists() {
        LoadListsTask task = new LoadListsTask();
        task.execute();
        return task;
    }

    // Writes every tab's list; false when a file could not be written.
    public Boolean storeLists() {
        try {
            Files.createDirectories(folder);
            for (int i = 0; i < lists.size(); i++) {
                XmlMyList oldList = lists.get(i);
                XmlMyList newList = new XmlMyList();
                newList.Name = oldList.Name;
                newList.Description = oldList.Description;
                newList.Author = oldList.Author;
                newList.Email = oldList.Email;
                newList.Header = oldList.Header;
                writeListItems(getModel(i), oldList, newList);
                newList.write(listFile(newList.Name));
            }
            return true;
        } catch (Exception ex) {
            IssueTracker.reportIssue(IssueTrackerConstants.MyPriority.Major, ex);
            return false;
        }
    }

    // The selected tab's list, or null.
    public XmlMyList getSelectedList() {
        int index = tabbedPane.getSelectedIndex();
        return (index < 0) ? null : lists.get(index);
    }

    // A new tab, selected, with no rows yet.
    public void addList(XmlMyList list) {
        addTab(list, newTableModel(list));
        tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
    }

    // The list of the same name takes the new definition; its rows stay.
    public void updateList(XmlMyList list) {
        int index = tabbedPane.indexOfTab(list.Name);
        if (index >= 0) {
            lists.set(index, list);
        }
    }

    // The old file's path, or null when no list has the old name.
    public Path renameList(XmlMyList list, String oldName) {
        int index = tabbedPane.indexOfTab(oldName);
        if (index < 0) {
            return null;
        }
        lists.set(index, list);
        tabbedPane.setTitleAt(index, list.Name);
        return listFile(oldName);
    }

    public void deleteListFile(Path file) {
        try {
            Files.deleteIfExists(file);
        } catch (IOException ex) {
            IssueTracker.reportIssue(IssueTrackerConstants.MyPriority.Major, ex);
        }
    }

    // The selected list, its tab and its file.
    public void deleteList() {
        int index = tabbedPane.getSelectedIndex();
        if (index >= 0) {
            tabbedPane.removeTabAt(index);
            deleteListFile(listFile(lists.remove(index).Name));
        }
    }

    // The row that is selected in the selected tab's table, as the user sees it sorted.
    public void deleteSelectedRow() {
        int index = tabbedPane.getSelectedIndex();
        if (index >= 0) {
            MyTable table = getTable(index);
            if (table.getSelectedRow() >= 0) {
                getModel(index).removeRow(table.convertRowIndexToModel(table.getSelectedRow()));
            }
        }
    }

    // A row of the symbol in the selected list, its data from the database.
    public void insertRow(MarketSymbol symbol) {
        int index = tabbedPane.getSelectedIndex();
        if (index >= 0) {
            XmlMyListItem item = new XmlMyListItem();
            item.Ticker = symbol.getSymbolName();
            item.Exchange = symbol.getExchange();
            loadItem(lists.get(index), getModel(index), item);
        }
    }

    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    // Null without a database connection.
    public DatabaseDefinitions getDatabaseDefinitions() {
        return (DatabaseQueries.getConnection() == null) ? null : new DatabaseDefinitions();
    }

    // The header's names as the SELECT's columns: a name that is no database column gives NULL.
    public String replaceWithDatabaseNames(String header) {
        StringJoiner select = new StringJoiner(", ");
        for (String name : header.split(",")) {
            DatabaseName databaseName = DatabaseName.toEnum(name.trim());
            select.add((databaseName == null || databaseName.isNotSearchable()) ? "NULL" : databaseName.toString());
        }
        return select.toString();
    }

    private Path listFile(String name) {
        return folder.resolve(name + ".xml");
    }

    private MyTable getTable(int index) {
        return (MyTable) ((JScrollPane) tabbedPane.getComponentAt(index)).getViewport().getView();
    }

    private MyTableModel getModel(int index) {
        return (MyTableModel) getTable(index).getModel();
    }

    // Columns are named by the descriptions of the header's names.
    private MyTableModel newTableModel(XmlMyList list) {
        String[] names = list.Header.split(",");
        String[] descriptions = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            DatabaseName databaseName = DatabaseName.toEnum(names[i].trim());
            descriptions[i] = (databaseName == null) ? names[i].trim() : databaseName.getDescription();
        }
        return createTableModel(descriptions);
    }

    private void addTab(XmlMyList list, MyTableModel model) {
        MyTable table = new MyTable(model);
        loadingList(table);
        tabbedPane.addTab(list.Name, new JScrollPane(table));
        lists.add(list);
    }

    // Adds the item's rows from the database, then lets validateQueryResult judge them.
    private void loadItem(XmlMyList list, MyTableModel model, XmlMyListItem item) {
        Integer rows = null;
        Connection connection = DatabaseQueries.getConnection();
        if (connection != null) {
            try (PreparedStatement statement = connection.prepareStatement(assembleQuery(list, item))) {
                statement.setString(1, item.Ticker);
                statement.setString(2, item.Exchange);
                ResultSet result = statement.executeQuery();
                int columns = result.getMetaData().getColumnCount();
                for (rows = 0; result.next(); rows++) {
                    Vector<Object> rowData = new Vector<>();
                    for (int column = 1; column <= columns; column++) {
                        rowData.add(result.getObject(column));
                    }
                    model.addRow(rowData);
                    loadingListItem(model, item, rowData);
                }
            } catch (SQLException ex) {
                IssueTracker.reportIssue(IssueTrackerConstants.MyPriority.Major, ex);
            }
        }
        validateQueryResult(model, item, rows);
    }
}
