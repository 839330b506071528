/*
 * Provides the watchlists window, a NetBeans TopComponent that shows watchlists in a panel handed
 * to a WatchlistsManager and lets the user add, edit, rename and delete lists and add or remove
 * stock rows. The handlers that delete rows or lists, or confirm the settings dialog, change the
 * lists through dataManager and then call storeLists. Refresh and database reconnect store first,
 * rebuild the financials combo box through initApplication, and reload with loadLists. Toolbar
 * buttons start disabled and are enabled only when a load task watched by EventListsLoaded reaches
 * DONE. The settings dialog keeps a fixed default header prefix and re-parses the user's extra
 * columns on every text change, enabling OK only when both syntax and column names pass. Rating
 * and has-alerts updates arrive through central lookup listeners and a generic property-change
 * listener.
 */
package org.dalbevo.watchlists;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.netbeans.api.settings.ConvertAsProperties;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.dalbevo.centrallookup.CentralLookup;
import org.dalbevo.centrallookup.CentralLookupListener;
import org.dalbevo.centrallookup.EventSendAlertsToWatchlists;
import org.dalbevo.centrallookup.EventSetRating;
import org.dalbevo.database.DatabaseDefinitions;
import org.dalbevo.database.MarketSymbol;
import org.dalbevo.databaselocal.DatabaseLocal;
import org.dalbevo.databaselocal.DatabaseTag;
import org.dalbevo.databaselocal.XmlMyList;
import org.dalbevo.issuetracker.IssueTracker;
import org.dalbevo.issuetracker.IssueTrackerConstants;
import org.dalbevo.utils.MyButton;
import org.dalbevo.utils.MyComboBox;
import org.dalbevo.utils.MyListManager;
import org.dalbevo.utils.balloontip.MyBalloonTipFactory;
import org.dalbevo.utils.syntaxchecker.SyntaxChecker;

/**
 * Registers the window with the platform: it opens at startup in the editor mode, is always
 * persisted, and gets an open action under the Window menu whose label comes from the bundle key
 * CTL_WatchlistsAction. Because autostore is false, the platform persists settings through
 * writeProperties and readProperties below.
 */
@ConvertAsProperties(
        dtd = "-//org.dalbevo.watchlists//Watchlists//EN",
        autostore = false
)
@TopComponent.Description(
        preferredID = "WatchlistsTopComponent",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS
)
@TopComponent.Registration(mode = "editor", openAtStartup = true)
@ActionID(category = "Window", id = "org.dalbevo.watchlists.WatchlistsTopComponent")
@ActionReference(path = "Menu/Window")
@TopComponent.OpenActionRegistration(
        displayName = "#CTL_WatchlistsAction",
        preferredID = "WatchlistsTopComponent"
)
@NbBundle.Messages({
    "CTL_WatchlistsTopComponent=Watchlists"
})
public final class WatchlistsTopComponent extends TopComponent {

    private static final long serialVersionUID = -4896360664493927507L;

    /*
     * Watchlist data manager.
     */
    private WatchlistsManager dataManager;
    /*
     * Interface to database.
     */
    private DatabaseLocal dbLocal;
    /*
     * Indicates whether it is adding or editing panel.
     */
    private Boolean isAdd;
    /**
     * Combobox to choose financial categories.
     */
    private MyComboBox myFinancialsComboBox;
    /*
     * Event Listener signalizes that new ratings have been received.
     */
    private CentralLookupListener eventSetRating = null;
    /*
     * Event Listener signalizes that has alerts flag has been received.
     */
    private CentralLookupListener eventSendAlertsToWatchlists = null;
    /*
     * List which defines initial header items.
     */
    private String defaultHeaderItems;
    /*
     * List of provided columns by user.
     */
    private List<String> detectedHeaderNames = new ArrayList<>();
    /*
     * Header syntax checker
     */
    private HeaderSyntaxChecker syntaxChecker = new HeaderSyntaxChecker();
    /*
     * Original watchlist name before editing.
     */
    private String orgWatchlistName = "";
    /*
     * Icons.
     */
    private ImageIcon imageOk, imageError;

    // Builds the window in a fixed order. initComponents must run first because every later step
    // touches the components it creates. The two lookup listeners are only created here;
    // componentOpened attaches them. initDialog runs before dataManager exists, so nothing it sets
    // off, such as the header document listener, may use dataManager. The manager is created last
    // and receives TabbedPanel, which is left empty in the layout code.
    public WatchlistsTopComponent() {
        initComponents();
        // Replaces the component name set inside initComponents with the bundle text
        // CTL_WatchlistsTopComponent.
        setName(Bundle.CTL_WatchlistsTopComponent());

        /*
         * Event Listener to EventSetRating.
         */
        this.eventSetRating = new CentralLookupListener(new EventSetRatingListener(), EventSetRating.class);

        /*
         * Event Listener to EventSendAlertsToWatchlists.
         */
        this.eventSendAlertsToWatchlists = new CentralLookupListener(new EventSendAlertsToWatchlistsListener(), EventSendAlertsToWatchlists.class);

        /* 
         * Generic Event Listener to database reconnect
         */
        CentralLookup.getDefault().generalAddPropertyChangeListener(new ModuleEventListener());

        /*
         * Balloon tips init.
         */
        MyBalloonTipFactory.setToolTipBottomCenter(this.AddItemButton, "<html>Add a <b>Stock</b> <br> to current Watchlist.</html>");
        MyBalloonTipFactory.setToolTipBottomCenter(this.DeleteItemButton, "<html>Delete selected <b>Stock</b> <br> from current Watchlist.</html>");
        MyBalloonTipFactory.setToolTipBottomLeft(this.AddButton, "<html><b>Add</b> a new Watchlist.</html>");
        MyBalloonTipFactory.setToolTipBottomLeft(this.EditButton, "<html><b>Edit</b> currently <br> selected Watchlist.</html>");
        MyBalloonTipFactory.setToolTipBottomLeft(this.DeleteButton, "<html><b>Delete</b> Watchllist.</html>");
        MyBalloonTipFactory.setToolTipBottomLeft(this.RefreshButton, "<html><b>Refresh</b> Data.</html>");
        MyBalloonTipFactory.setToolTipTopLeft(this.FinancialsComboBox, "<html>Choose a <b>Financial Parameter</b> which <br> you would like to have as table header.</html>");

        /*
         * Init Add and Edit Dialogs.
         */
        initDialog();

        /*
         * Watchlist data manager.
         */
        dataManager = new WatchlistsManager(TabbedPanel);

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The fields typed JButton and JComboBox are created as MyButton and MyComboBox.
        // initApplication depends on FinancialsComboBox really being a MyComboBox when it casts
        // it.
        AddItemDialog = new javax.swing.JDialog();
        AddDialogOKButton = new javax.swing.JToggleButton();
        AddDialogTicker = new javax.swing.JTextField();
        AddDialogExchange = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        AddDialogCancelButton = new javax.swing.JToggleButton();
        EditDialog = new javax.swing.JDialog();
        OkButton = new MyButton();
        CancelButton = new MyButton();
        jLabel6 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        WatchlistEmail = new javax.swing.JTextField();
        WatchlistAuthor = new javax.swing.JTextField();
        WatchlistName = new javax.swing.JTextField();
        FinancialsComboBox = new MyComboBox();
        jScrollPane3 = new javax.swing.JScrollPane();
        WatchlistDescription = new javax.swing.JTextPane();
        SyntaxIcon = new javax.swing.JLabel();
        WatchlistHeader = new javax.swing.JTextField();
        SyntaxCheck = new javax.swing.JLabel();
        FileChooserDialog = new javax.swing.JFileChooser();
        AddItemButton = new MyButton();
        DeleteItemButton = new MyButton();
        AddButton = new MyButton();
        EditButton = new MyButton();
        DeleteButton = new MyButton();
        TabbedPanel = new javax.swing.JPanel();
        RefreshButton = new MyButton();

        AddItemDialog.setTitle(org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.AddItemDialog.title")); // NOI18N
        AddItemDialog.setLocationByPlatform(true);
        AddItemDialog.setMinimumSize(new java.awt.Dimension(254, 130));
        // The dialog is modal, so the setVisible(true) call in AddItemButtonActionPerformed blocks
        // until OK or Cancel hides it.
        AddItemDialog.setModal(true);
        AddItemDialog.setResizable(false);

        org.openide.awt.Mnemonics.setLocalizedText(AddDialogOKButton, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.AddDialogOKButton.text")); // NOI18N
        AddDialogOKButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddDialogOKButtonActionPerformed(evt);
            }
        });

        AddDialogTicker.setText(org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.AddDialogTicker.text")); // NOI18N
        AddDialogTicker.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddDialogTickerActionPerformed(evt);
            }
        });

        AddDialogExchange.setText(org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.AddDialogExchange.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel1, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.jLabel1.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(jLabel2, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.jLabel2.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(AddDialogCancelButton, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.AddDialogCancelButton.text")); // NOI18N
        AddDialogCancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddDialogCancelButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout AddItemDialogLayout = new javax.swing.GroupLayout(AddItemDialog.getContentPane());
        AddItemDialog.getContentPane().setLayout(AddItemDialogLayout);
        AddItemDialogLayout.setHorizontalGroup(
            AddItemDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(AddItemDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(AddItemDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addGap(18, 18, 18)
                .addGroup(AddItemDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, AddItemDialogLayout.createSequentialGroup()
                        .addComponent(AddDialogOKButton, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(AddDialogCancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(AddDialogTicker)
                    .addComponent(AddDialogExchange))
                .addContainerGap())
        );
        AddItemDialogLayout.setVerticalGroup(
            AddItemDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(AddItemDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(AddItemDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(AddDialogTicker, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(AddItemDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(AddDialogExchange, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(AddItemDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(AddDialogOKButton)
                    .addComponent(AddDialogCancelButton))
                .addContainerGap())
        );

        OkButton.setFont(OkButton.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(OkButton, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.OkButton.text")); // NOI18N
        OkButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OkButtonActionPerformed(evt);
            }
        });

        CancelButton.setFont(CancelButton.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(CancelButton, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.CancelButton.text")); // NOI18N
        CancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CancelButtonActionPerformed(evt);
            }
        });

        jLabel6.setFont(jLabel6.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(jLabel6, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.jLabel6.text")); // NOI18N

        jLabel4.setFont(jLabel4.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.jLabel4.text")); // NOI18N

        jLabel7.setFont(jLabel7.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(jLabel7, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.jLabel7.text")); // NOI18N

        jLabel8.setFont(jLabel8.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(jLabel8, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.jLabel8.text")); // NOI18N

        jLabel9.setFont(jLabel9.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(jLabel9, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.jLabel9.text")); // NOI18N

        WatchlistEmail.setFont(WatchlistEmail.getFont());
        WatchlistEmail.setText(org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.WatchlistEmail.text")); // NOI18N

        WatchlistAuthor.setFont(WatchlistAuthor.getFont());
        WatchlistAuthor.setText(org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.WatchlistAuthor.text")); // NOI18N

        WatchlistName.setFont(WatchlistName.getFont());
        WatchlistName.setText(org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.WatchlistName.text")); // NOI18N

        FinancialsComboBox.setFont(FinancialsComboBox.getFont());
        // Shows up to 20 rows before scrolling. initApplication fills the list with group entries
        // and financial tags.
        FinancialsComboBox.setMaximumRowCount(20);
        // Index 0 holds the placeholder. initApplication recreates it, and
        // FinancialsComboBoxActionPerformed ignores any selection below index 1, so picking the
        // placeholder or resetting to it does nothing.
        FinancialsComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Choose ..." }));
        FinancialsComboBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        FinancialsComboBox.setMinimumSize(new java.awt.Dimension(86, 21));
        FinancialsComboBox.setPreferredSize(new java.awt.Dimension(86, 21));
        FinancialsComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FinancialsComboBoxActionPerformed(evt);
            }
        });

        jScrollPane3.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // WatchlistDescriptionKeyPressed turns Tab inside the description pane into focus movement
        // instead of inserting a tab character.
        WatchlistDescription.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                WatchlistDescriptionKeyPressed(evt);
            }
        });
        jScrollPane3.setViewportView(WatchlistDescription);

        SyntaxIcon.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Starts with the same image that initDialog later loads into imageOk, which matches the
        // initial "Syntax OK." label.
        SyntaxIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/dalbevo/watchlists/Resources/Accept16.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(SyntaxIcon, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.SyntaxIcon.text")); // NOI18N

        WatchlistHeader.setText(org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.WatchlistHeader.text")); // NOI18N
        WatchlistHeader.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                WatchlistHeaderKeyPressed(evt);
            }
        });

        SyntaxCheck.setFont(SyntaxCheck.getFont());
        org.openide.awt.Mnemonics.setLocalizedText(SyntaxCheck, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.SyntaxCheck.text")); // NOI18N

        javax.swing.GroupLayout EditDialogLayout = new javax.swing.GroupLayout(EditDialog.getContentPane());
        EditDialog.getContentPane().setLayout(EditDialogLayout);
        EditDialogLayout.setHorizontalGroup(
            EditDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(EditDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(EditDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel6)
                    .addComponent(jLabel4)
                    .addComponent(jLabel7)
                    .addComponent(jLabel8)
                    .addComponent(jLabel9))
                .addGap(18, 18, 18)
                .addGroup(EditDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(WatchlistAuthor)
                    .addComponent(WatchlistEmail)
                    .addComponent(jScrollPane3)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, EditDialogLayout.createSequentialGroup()
                        .addComponent(SyntaxIcon, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(SyntaxCheck, javax.swing.GroupLayout.DEFAULT_SIZE, 451, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(OkButton, javax.swing.GroupLayout.PREFERRED_SIZE, 81, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(CancelButton, javax.swing.GroupLayout.PREFERRED_SIZE, 81, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, EditDialogLayout.createSequentialGroup()
                        .addComponent(WatchlistHeader)
                        .addGap(18, 18, 18)
                        .addComponent(FinancialsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 123, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(WatchlistName))
                .addContainerGap())
        );
        EditDialogLayout.setVerticalGroup(
            EditDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(EditDialogLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(EditDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(WatchlistName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(EditDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(EditDialogLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 125, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(EditDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(WatchlistAuthor, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(EditDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(WatchlistEmail, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(EditDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(EditDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel9)
                        .addComponent(WatchlistHeader, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(FinancialsComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(EditDialogLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE, false)
                    .addComponent(CancelButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(OkButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(SyntaxIcon, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(SyntaxCheck))
                .addGap(13, 13, 13))
        );

        setDisplayName(org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.WatchlistsTopComponent.displayName")); // NOI18N
        setName("WatchlistsTopComponent"); // NOI18N

        AddItemButton.setFont(AddItemButton.getFont());
        AddItemButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/dalbevo/watchlists/Resources/Folder_add16.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(AddItemButton, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.AddItemButton.text")); // NOI18N
        // All six toolbar buttons start disabled. They stay off until EventListsLoaded sees a load
        // task reach DONE, so the user cannot act on lists before the first load finishes.
        AddItemButton.setEnabled(false);
        AddItemButton.setFocusable(false);
        AddItemButton.setIconTextGap(6);
        AddItemButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        AddItemButton.setMaximumSize(new java.awt.Dimension(32767, 23));
        AddItemButton.setMinimumSize(new java.awt.Dimension(0, 23));
        AddItemButton.setPreferredSize(new java.awt.Dimension(70, 24));
        AddItemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddItemButtonActionPerformed(evt);
            }
        });

        DeleteItemButton.setFont(DeleteItemButton.getFont());
        DeleteItemButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/dalbevo/watchlists/Resources/Folder_delete16.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(DeleteItemButton, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.DeleteItemButton.text")); // NOI18N
        DeleteItemButton.setEnabled(false);
        DeleteItemButton.setFocusable(false);
        DeleteItemButton.setIconTextGap(6);
        DeleteItemButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        DeleteItemButton.setMaximumSize(new java.awt.Dimension(32767, 23));
        DeleteItemButton.setMinimumSize(new java.awt.Dimension(0, 23));
        DeleteItemButton.setPreferredSize(new java.awt.Dimension(70, 24));
        DeleteItemButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DeleteItemButtonActionPerformed(evt);
            }
        });

        AddButton.setFont(AddButton.getFont());
        AddButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/dalbevo/watchlists/Resources/File_add16.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(AddButton, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.AddButton.text")); // NOI18N
        AddButton.setEnabled(false);
        AddButton.setFocusable(false);
        AddButton.setIconTextGap(6);
        AddButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        AddButton.setMaximumSize(new java.awt.Dimension(32767, 23));
        AddButton.setMinimumSize(new java.awt.Dimension(0, 23));
        AddButton.setPreferredSize(new java.awt.Dimension(80, 24));
        AddButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                AddButtonActionPerformed(evt);
            }
        });

        EditButton.setFont(EditButton.getFont());
        EditButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/dalbevo/watchlists/Resources/File_edit16.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(EditButton, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.EditButton.text")); // NOI18N
        EditButton.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        EditButton.setEnabled(false);
        EditButton.setFocusable(false);
        EditButton.setIconTextGap(6);
        EditButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        EditButton.setMaximumSize(new java.awt.Dimension(32767, 23));
        EditButton.setMinimumSize(new java.awt.Dimension(0, 23));
        EditButton.setPreferredSize(new java.awt.Dimension(80, 24));
        EditButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                EditButtonActionPerformed(evt);
            }
        });

        DeleteButton.setFont(DeleteButton.getFont());
        DeleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/dalbevo/watchlists/Resources/File_delete16.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(DeleteButton, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.DeleteButton.text")); // NOI18N
        DeleteButton.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        DeleteButton.setEnabled(false);
        DeleteButton.setFocusPainted(false);
        DeleteButton.setFocusable(false);
        DeleteButton.setIconTextGap(6);
        DeleteButton.setMargin(new java.awt.Insets(2, 2, 2, 2));
        DeleteButton.setMaximumSize(new java.awt.Dimension(32767, 23));
        DeleteButton.setMinimumSize(new java.awt.Dimension(0, 24));
        DeleteButton.setPreferredSize(new java.awt.Dimension(90, 24));
        DeleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DeleteButtonActionPerformed(evt);
            }
        });

        // Adds no children and gives the panel a preferred height of 120. The constructor hands
        // this panel to WatchlistsManager.
        javax.swing.GroupLayout TabbedPanelLayout = new javax.swing.GroupLayout(TabbedPanel);
        TabbedPanel.setLayout(TabbedPanelLayout);
        TabbedPanelLayout.setHorizontalGroup(
            TabbedPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        TabbedPanelLayout.setVerticalGroup(
            TabbedPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 120, Short.MAX_VALUE)
        );

        RefreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/dalbevo/watchlists/Resources/Refresh-icon16grey_mod.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(RefreshButton, org.openide.util.NbBundle.getMessage(WatchlistsTopComponent.class, "WatchlistsTopComponent.RefreshButton.text")); // NOI18N
        RefreshButton.setEnabled(false);
        RefreshButton.setFocusPainted(false);
        RefreshButton.setPreferredSize(new java.awt.Dimension(32, 24));
        RefreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                RefreshButtonActionPerformed(evt);
            }
        });

        // Places the toolbar row on top and lets TabbedPanel fill the rest. The 18-pixel gap can
        // stretch without limit, which pushes RefreshButton to the right edge.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(TabbedPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(AddItemButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(DeleteItemButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(AddButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(EditButton, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(DeleteButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, Short.MAX_VALUE)
                        .addComponent(RefreshButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(AddButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(AddItemButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(DeleteItemButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addComponent(EditButton, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(DeleteButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(RefreshButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(TabbedPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(2, 2, 2))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Hides the add-row dialog without touching the list. Because the dialog is modal, this also
    // returns control to AddItemButtonActionPerformed.
    private void AddDialogCancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_AddDialogCancelButtonActionPerformed
        // Close Add Dialog.
        AddItemDialog.setVisible(false);
    }//GEN-LAST:event_AddDialogCancelButtonActionPerformed

    private void AddDialogTickerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_AddDialogTickerActionPerformed

    }//GEN-LAST:event_AddDialogTickerActionPerformed

    // Clears both fields so each opening starts blank. It then packs the dialog and centers it on
    // screen, since setLocationRelativeTo is given null. The setVisible call blocks until OK or
    // Cancel hides the modal dialog.
    private void AddItemButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_AddItemButtonActionPerformed
        // Prepare dialog for use.
        AddDialogTicker.setText("");
        AddDialogExchange.setText("");

        // Open dialog at center.
        AddItemDialog.pack();
        AddItemDialog.setLocationRelativeTo(null);
        AddItemDialog.setVisible(true);
    }//GEN-LAST:event_AddItemButtonActionPerformed

    // Removes the row selected in the current watchlist, then writes all lists to file at once
    // rather than waiting for the window to close.
    private void DeleteItemButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_DeleteItemButtonActionPerformed
        // Delete row at selected watchlist.
        dataManager.deleteSelectedRow();

        // Store watchlists to disk.
        dataManager.storeLists();
    }//GEN-LAST:event_DeleteItemButtonActionPerformed

    // Builds a MarketSymbol from the raw ticker and exchange text, with no trimming or empty-text
    // check, and inserts it into the current list. Unlike the delete handlers it does not call
    // storeLists, so the new row reaches disk on the next store: refresh, reconnect, close or
    // shutdown.
    private void AddDialogOKButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_AddDialogOKButtonActionPerformed
        // Add new row to watchlist.
        String ticker = AddDialogTicker.getText();
        String exchange = AddDialogExchange.getText();
        MarketSymbol symbol = new MarketSymbol(ticker, exchange);
        dataManager.insertRow(symbol);

        // Close Add Dialog.
        AddItemDialog.setVisible(false);
    }//GEN-LAST:event_AddDialogOKButtonActionPerformed

    // Resets the shared settings dialog for a new list. It sets isAdd so that
    // OkButtonActionPerformed takes the add path; orgWatchlistName is left as it was because the
    // add path does not read it.
    private void AddButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_AddButtonActionPerformed
        OkButton.requestFocus();

        // Prepare dialog for use.
        WatchlistName.setText("");
        WatchlistDescription.setText("");
        WatchlistAuthor.setText("");
        WatchlistEmail.setText("");
        // If the header held text, clearing it fires the document listener, so the syntax label
        // and OK button reflect an empty header before the dialog appears.
        WatchlistHeader.setText("");

        // It's adding mode.
        isAdd = true;

        // Open dialog at center.
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the dialog using the size initDialog gave it by packing. Each coordinate is half
        // the spare screen space on that axis: a 1920-pixel-wide screen and a 620-pixel-wide
        // dialog give x = (1920 - 620) / 2 = 650.
        double x = (d.getWidth() - EditDialog.getWidth()) / 2;
        double y = (d.getHeight() - EditDialog.getHeight()) / 2;
        EditDialog.setLocation((int) x, (int) y);
        // EditDialog is not made modal anywhere in this class, so setVisible returns at once and
        // the next call runs while the dialog is on screen.
        EditDialog.setVisible(true);
        WatchlistName.setEnabled(true);
    }//GEN-LAST:event_AddButtonActionPerformed

    // Loads the selected list into the shared dialog for editing. With no selection it returns
    // before touching any field or isAdd. orgWatchlistName keeps the list's name as it was;
    // OkButtonActionPerformed compares against it to choose between an in-place update and a
    // rename.
    private void EditButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_EditButtonActionPerformed
        OkButton.requestFocus();

        // Get selected list.
        XmlMyList watchlist = dataManager.getSelectedList();

        // Is list selected?
        if (watchlist == null) {
            return;
        }

        // Init orgWatchlistName
        orgWatchlistName = watchlist.Name;

        // Copy existing data.
        WatchlistName.setText(watchlist.Name);
        WatchlistDescription.setText(watchlist.Description);
        WatchlistAuthor.setText(watchlist.Author);
        WatchlistEmail.setText(watchlist.Email);

        // A stored header is the default prefix, optionally followed by a comma and the user's
        // columns, and only the user part is shown. A header equal to the prefix, ignoring outer
        // spaces, shows an empty field.
        if (defaultHeaderItems.trim().equals(watchlist.Header.trim())) {
            // Default header has been set.
            WatchlistHeader.setText("");
        } else {
            // Skips the prefix and its separating comma, so this assumes the header starts with
            // defaultHeaderItems followed by ",". Example: with a prefix "A,B" (length 3), the
            // header "A,B,X,Y" gives substring(4) = "X,Y". On save, OkButtonActionPerformed joins
            // it back as "A,B" + "," + "X,Y".
            WatchlistHeader.setText(watchlist.Header.substring(defaultHeaderItems.length() + 1));
        }

        // It's editing mode.
        isAdd = false;

        // Open dialog at center.
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        double x = (d.getWidth() - EditDialog.getWidth()) / 2;
        double y = (d.getHeight() - EditDialog.getHeight()) / 2;
        EditDialog.setLocation((int) x, (int) y);
        EditDialog.setVisible(true);
        WatchlistName.setEnabled(true);
    }//GEN-LAST:event_EditButtonActionPerformed

    // showOptionDialog returns the index of the chosen option: 0 for " Delete Watchlist ", 1 for
    // Cancel, and -1 (CLOSED_OPTION) when the dialog is closed. Only the explicit delete choice
    // removes and stores. Cancel, the last argument, is the initially selected option.
    private void DeleteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_DeleteButtonActionPerformed
        Object[] options = {" Delete Watchlist ", "Cancel"};
        int n = JOptionPane.showOptionDialog(null, "Do you really want to delete this watchlist?", "Caution", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
        if (n == 0) {
            // Delete list.
            dataManager.deleteList();
            // Store to disk.
            dataManager.storeLists();
        }
    }//GEN-LAST:event_DeleteButtonActionPerformed

    // Locks the toolbar, writes the current lists, rebuilds the combo box and local database
    // through initApplication, then starts a fresh load. Storing before loading keeps edits that
    // are only in memory from being replaced by what is on disk. The buttons come back only
    // through the EventListsLoaded listener attached to this load task.
    private void RefreshButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_RefreshButtonActionPerformed
        // Disable data manipulation.
        RefreshButton.setEnabled(false);
        AddItemButton.setEnabled(false);
        DeleteItemButton.setEnabled(false);
        AddButton.setEnabled(false);
        EditButton.setEnabled(false);
        DeleteButton.setEnabled(false);

        // Store lists.
        dataManager.storeLists();

        // Init application.
        initApplication();

        // Load watchlists from disk.
        MyListManager.LoadListsTask task = dataManager.loadLists();
        task.addPropertyChangeListener(new EventListsLoaded());
    }//GEN-LAST:event_RefreshButtonActionPerformed

    // Inserts the chosen financial tag's name into the header field at the caret. Index 0 is the
    // placeholder, and -1 means nothing is selected, as while initApplication empties the box;
    // both return early. A null from getItem means the selected entry carries no DatabaseTag, and
    // that is ignored too.
    private void FinancialsComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_FinancialsComboBoxActionPerformed
        // Check valid selected group.
        int index = myFinancialsComboBox.getSelectedIndex();
        if (index < 1) {
            return;
        }
        // Check value.
        DatabaseTag tag = myFinancialsComboBox.getItem();
        if (tag == null) {
            return;
        }
        // Check if it has been initilized.
        if (WatchlistHeader == null) {
            return;
        }

        // Update pattern.
        Document doc = WatchlistHeader.getDocument();
        try {
            // Puts a comma before the name unless the field is empty. Example: text "Foo" with the
            // caret at the end and tag "Bar" gives "Foo,Bar", while an empty field gives just
            // "Bar". Each insert fires the header document listener, so the syntax check runs
            // again.
            if (doc.getLength() == 0) {
                doc.insertString(WatchlistHeader.getCaretPosition(), tag.FinancialName, null);
            } else {
                doc.insertString(WatchlistHeader.getCaretPosition(), "," + tag.FinancialName, null);
            }
        } catch (BadLocationException ex) {
            // If the caret offset is rejected, the problem is reported and the header stays
            // unchanged; the combo box is still reset and the header focused below.
            IssueTracker.reportIssue(IssueTrackerConstants.MyPriority.Major, ex);
        }

        // Reset myFinancialsComboBox.
        FinancialsComboBox.setSelectedIndex(0);
        // Focus on header panel.
        WatchlistHeader.requestFocus();
    }//GEN-LAST:event_FinancialsComboBoxActionPerformed

    // Hides the dialog first, then builds a new XmlMyList from the dialog fields. The list is then
    // added, updated or renamed, depending on isAdd and on whether the name changed.
    private void OkButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_OkButtonActionPerformed
        // Close Dialog.
        EditDialog.setVisible(false);

        // Create new watchlist from dialog user input.
        XmlMyList watchlist = new XmlMyList();
        watchlist.Name = WatchlistName.getText();
        watchlist.Description = WatchlistDescription.getText();
        watchlist.Author = WatchlistAuthor.getText();
        watchlist.Email = WatchlistEmail.getText();

        // The saved header always begins with defaultHeaderItems. A non-blank user part is trimmed
        // and joined to it with a comma. Example: user text " X,Y " stores the prefix + ",X,Y",
        // and blank text stores the prefix alone.
        if (WatchlistHeader.getText().trim().isEmpty()) {
            watchlist.Header = defaultHeaderItems;
        } else {
            watchlist.Header = defaultHeaderItems + "," + WatchlistHeader.getText().trim();
        }

        // isAdd is a Boolean that stays null until Add or Edit opens the dialog, and the dialog is
        // shown only after one of them sets it. The add and update paths both store and then
        // reload through loadLists. They attach no EventListsLoaded to the returned task, so the
        // toolbar keeps its current state. The last branch is reached only when the name has
        // changed.
        if (isAdd) {
            // Add.
            dataManager.addList(watchlist);
            // Store to file.
            dataManager.storeLists();
            // Reload watchlists to new database.
            dataManager.loadLists();
        } else if (orgWatchlistName.equals(watchlist.Name)) {
            // Update existing list data.
            dataManager.updateList(watchlist);
            // Store lists.
            dataManager.storeLists();
            // Reload watchlists to new database.
            dataManager.loadLists();
        } else if (!orgWatchlistName.equals(watchlist.Name)) {
            // Rename list.
            Path oldList = dataManager.renameList(watchlist, orgWatchlistName);
            // When renameList returns null, the method stops here: nothing is stored and no file
            // is deleted.
            if (oldList == null) {
                return;
            }
            // Store lists.
            Boolean success = dataManager.storeLists();
            // The old file is deleted only after storeLists reports success, so a failed store
            // leaves the old file on disk rather than leaving no copy at all. This path does not
            // call loadLists.
            if (success) {
                // Delete old file on disk.
                dataManager.deleteListFile(oldList);
            }
        }
    }//GEN-LAST:event_OkButtonActionPerformed

    // Hides the dialog without saving. The field contents stay until Add or Edit next overwrites
    // them.
    private void CancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_CancelButtonActionPerformed
        // Close Dialog.
        EditDialog.setVisible(false);
    }//GEN-LAST:event_CancelButtonActionPerformed

    // Turns Tab into focus movement. With any modifier held, since getModifiers() > 0 (for example
    // Shift), focus moves backward; otherwise it moves forward. Consuming the event stops the pane
    // from inserting a tab character.
    private void WatchlistDescriptionKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_WatchlistDescriptionKeyPressed
        // Capture tab key.
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_TAB) {
            if (evt.getModifiers() > 0) {
                WatchlistDescription.transferFocusBackward();
            } else {
                WatchlistDescription.transferFocus();
            }
            evt.consume();
        }
    }//GEN-LAST:event_WatchlistDescriptionKeyPressed

    // Gives the header field the same Tab handling, so Tab and Shift+Tab behave as they do in the
    // description pane.
    private void WatchlistHeaderKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_WatchlistHeaderKeyPressed
        // Capture tab key.
        if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_TAB) {
            if (evt.getModifiers() > 0) {
                WatchlistHeader.transferFocusBackward();
            } else {
                WatchlistHeader.transferFocus();
            }
            evt.consume();
        }
    }//GEN-LAST:event_WatchlistHeaderKeyPressed

    // Runs each time the window opens. It rebuilds the combo box, then starts loading lists, with
    // EventListsLoaded watching that task so the toolbar is enabled when it reaches DONE. It also
    // calls removeAndAttachListener on the rating and has-alerts listeners created in the
    // constructor.
    @Override
    public void componentOpened() {
        // Init application.
        initApplication();

        // Load watchlists from disk.
        MyListManager.LoadListsTask task = dataManager.loadLists();
        task.addPropertyChangeListener(new EventListsLoaded());

        // Received updated ratings.
        eventSetRating.removeAndAttachListener();

        // Received updated has alerts flag.
        eventSendAlertsToWatchlists.removeAndAttachListener();
    }

    // Writes the lists to file the same way componentClosed does. It is a plain public method, not
    // a TopComponent callback.
    public void shutdown() {
        // Store lists to file.
        dataManager.storeLists();
    }

    // Saves on close. componentOpened reloads the lists the next time the window opens.
    @Override
    public void componentClosed() {
        // Store lists to file.
        dataManager.storeLists();
    }

    /*
     * Listener of event received at event result handler.
     */
    private class EventSetRatingListener implements LookupListener {

        /**
         * Applies only the first EventSetRating in the lookup result to the lists. An empty result
         * is ignored, and any further instances are not read.
         */
        @Override
        public void resultChanged(LookupEvent le) {
            Collection<? extends EventSetRating> allEventsRating = eventSetRating.allInstances();
            if (!allEventsRating.isEmpty()) {
                EventSetRating ratings = allEventsRating.iterator().next();
                dataManager.updateRating(ratings);
            }
        }
    }

    /*
     * Listener of event received at event result handler.
     */
    private class EventSendAlertsToWatchlistsListener implements LookupListener {

        /**
         * Applies only the first EventSendAlertsToWatchlists instance to the lists' has-alerts
         * flags. An empty result is ignored.
         */
        @Override
        public void resultChanged(LookupEvent le) {
            Collection<? extends EventSendAlertsToWatchlists> allEventsAlerts = eventSendAlertsToWatchlists.allInstances();
            if (!allEventsAlerts.isEmpty()) {
                EventSendAlertsToWatchlists alerts = allEventsAlerts.iterator().next();
                dataManager.updateHasAlerts(alerts);
            }
        }
    }

    /*
     * Generic Event Listener to database reconnect
     */
    private class ModuleEventListener implements PropertyChangeListener {

        /**
         * Reacts to named events from the central lookup. Each name is tested separately with
         * equals, so an unknown name does nothing. A database reconnect stores, rebuilds through
         * initApplication and reloads, in the same order as refresh; a user-data reload only
         * reloads. Neither path attaches EventListsLoaded, so the toolbar's enabled state is left
         * as it was.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {

            if (evt.getPropertyName().equals("EVENT_RECONNECT_DATABASE")) {

                // store lists.
                dataManager.storeLists();

                // Init application.
                initApplication();

                // Load watchlists from disk.
                dataManager.loadLists();
            }
            if (evt.getPropertyName().equals("EVENT_RELOAD_USER_DATA")) {
                // Load watchlists from disk.
                dataManager.loadLists();
            }
            // Once lists are loaded, asks for rating and has-alerts updates. Results that arrive
            // as EventSetRating or EventSendAlertsToWatchlists lookup entries are applied by the
            // two listener classes above.
            if (evt.getPropertyName().equals("EVENT_WATCHLISTS_LOADED")) {
                // Propagate event to enable others with initliazed start-up method to complete the gathering info task.
                CentralLookup.getDefault().generalFirePropertyChange("EVENT_REQUEST_RATING_UPDATE");
                CentralLookup.getDefault().generalFirePropertyChange("EVENT_REQUEST_TO_UPDATE_HAS_ALERTS");
            }
        }
    }

    // Persists only a version key. List data does not go through these properties; dataManager
    // stores it.
    void writeProperties(java.util.Properties p) {
        p.setProperty("version", "1.0");
    }

    // Reads back the version key; nothing else is restored through these properties.
    void readProperties(java.util.Properties p) {
        String version = p.getProperty("version");
    }

    // Rebuilds the financials combo box and the local database handle. It runs again on open,
    // refresh and reconnect, so it empties the box first. If dataManager has no
    // DatabaseDefinitions, it stops after adding the placeholder and leaves dbLocal, the file
    // chooser directory and the panel border as they were.
    private void initApplication() {
        /*
         * Init combobox.
         */
        // Cast.
        myFinancialsComboBox = (MyComboBox) FinancialsComboBox;
        // Add default item.
        myFinancialsComboBox.removeAllItems();
        // The placeholder must sit at index 0, because FinancialsComboBoxActionPerformed treats
        // index 0 as no choice. Any action events from removeAllItems or from this first addItem
        // reach that handler with index -1 or 0, and it returns at once.
        myFinancialsComboBox.addItem("Choose ...");

        // Get DatabaseDefinitions.
        DatabaseDefinitions dbNames = dataManager.getDatabaseDefinitions();
        if (dbNames == null) {
            return;
        }

        // Init groups.
        List<DatabaseDefinitions.FinancialsGroups> groups = new ArrayList<>();
        // The order of this list sets the order of the groups in the combo box.
        groups.add(DatabaseDefinitions.FinancialsGroups.Price);
        groups.add(DatabaseDefinitions.FinancialsGroups.FinancialsIncome);
        groups.add(DatabaseDefinitions.FinancialsGroups.FinancialsBalance);
        groups.add(DatabaseDefinitions.FinancialsGroups.FinancialsCashFlow);
        groups.add(DatabaseDefinitions.FinancialsGroups.Dividends);
        groups.add(DatabaseDefinitions.FinancialsGroups.ManagementEffectiveness);
        groups.add(DatabaseDefinitions.FinancialsGroups.ProfitabilityRatios);
        groups.add(DatabaseDefinitions.FinancialsGroups.ValuationRatios);
        groups.add(DatabaseDefinitions.FinancialsGroups.FinancialStrength);
        groups.add(DatabaseDefinitions.FinancialsGroups.GrowthRates);
        groups.add(DatabaseDefinitions.FinancialsGroups.Others);

        // Go over groups.
        for (DatabaseDefinitions.FinancialsGroups group : groups) {
            // Prepare.
            Map<String, DatabaseTag> lookup = new HashMap<String, DatabaseTag>();
            // A new map for each group keeps tags from earlier groups from being added again under
            // a later group. getTagKeyIsDesc fills the map with this group's tags, and
            // addGroupItems adds them after the group entry.
            myFinancialsComboBox.addGroup(group.toString());
            // Get tags.
            dbNames.getTagKeyIsDesc(lookup, group);
            // Add items.
            myFinancialsComboBox.addGroupItems(lookup);
        }

        // Init database local.
        dbLocal = new DatabaseLocal();

        // Set current directory of file chooser.
        FileChooserDialog.setCurrentDirectory(new File(dbLocal.getUserDirectory()));

        // Set border.
        TabbedPanel.setBorder(BorderFactory.createEmptyBorder());

    }

    // Runs once, from the constructor. defaultHeaderItems joins the names of seven fixed columns
    // with commas and has no trailing comma. Every saved header starts with it, and both
    // EditButtonActionPerformed and OkButtonActionPerformed rely on this exact string.
    private void initDialog() {
        // Init default header items.
        defaultHeaderItems = DatabaseDefinitions.DatabaseName.Symbol.toString()
                + "," + DatabaseDefinitions.DatabaseName.Exchange.toString()
                + "," + DatabaseDefinitions.DatabaseName.Name.toString()
                + "," + DatabaseDefinitions.DatabaseName.SymbolType.toString()
                + "," + DatabaseDefinitions.DatabaseName.Rating.toString()
                + "," + DatabaseDefinitions.DatabaseName.PriceAdjusted.toString()
                + "," + DatabaseDefinitions.DatabaseName.HasAlerts.toString();

        // icons
        imageOk = new javax.swing.ImageIcon(getClass().getResource("/org/dalbevo/watchlists/Resources/Accept16.png"));
        // HeaderSyntaxChecker places imageOk or imageError on SyntaxIcon after each parse.
        imageError = new javax.swing.ImageIcon(getClass().getResource("/org/dalbevo/watchlists/Resources/Prohibit16.png"));

        // Add dialog.
        EditDialog.setTitle("Watchlist Settings");
        ImageIcon img = new ImageIcon(getClass().getResource("/org/dalbevo/watchlists/Resources/Wheel16.png"));
        EditDialog.setIconImage(img.getImage());

        // Set SyntaxCheck label, pack dialog
        SyntaxCheck.setText("Syntax OK.");
        // Setting the current preferred size pins it as an explicit value, so later changes no
        // longer alter it.
        RefreshButton.setPreferredSize(RefreshButton.getPreferredSize());
        // Packing here gives EditDialog a real size before AddButtonActionPerformed and
        // EditButtonActionPerformed center it with getWidth and getHeight. Unpacked, the dialog
        // would measure 0 by 0 and appear off-center.
        EditDialog.pack();

        /*
         * Listen to watchlist header document.
         */
        WatchlistHeader.getDocument().addDocumentListener(new DocumentListener() {
            // Every insert or removal in the header, whether typed, set by setText or added from
            // the combo box, runs the syntax check again, so the label and OK button follow the
            // current text.
            @Override
            public void insertUpdate(DocumentEvent e) {
                checkSyntax();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                checkSyntax();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                checkSyntax();
            }
        });
    }

    // Empties detectedHeaderNames before parsing, because HeaderSyntaxChecker.foundHeaderColumn
    // only appends. Otherwise names from earlier text would remain and could fail
    // checkHeaderNames. The parser receives the default prefix and the user's text, and it reports
    // back through the HeaderSyntaxChecker callbacks.
    private void checkSyntax() {
        // Clear previous items.
        detectedHeaderNames.clear();
        // Parse.
        syntaxChecker.parse(defaultHeaderItems, WatchlistHeader.getText(), "");
    }

    /**
     * Syntax checker.
     */
    private class HeaderSyntaxChecker extends SyntaxChecker {

        /**
         * Collects each column the parser reports, in order, for checkHeaderNames.
         */
        @Override
        public void foundHeaderColumn(String headerName) {
            // Collect columns.
            detectedHeaderNames.add(headerName);
        }

        /**
         * Shows the parser's message with the error icon and disables OK, so a header that fails
         * to parse cannot be saved. pack refits the dialog to the longer label.
         */
        @Override
        public void syntaxError(String error) {
            // Syntax error.
            SyntaxIcon.setIcon(imageError);
            SyntaxCheck.setText("Syntax Error: " + error);
            OkButton.setEnabled(false);
            EditDialog.pack();
        }

        /**
         * Passing the parser is not enough: the collected names must also pass checkHeaderNames.
         * This relies on the parser reporting every column before it calls syntaxOk. An empty
         * result means all names passed and OK is enabled; otherwise the name error is shown the
         * same way as a syntax error.
         */
        @Override
        public void syntaxOk() {
            // In case of ok state make extra header name checks.
            String error = checkHeaderNames();
            if (error.isEmpty()) {
                // Detected names ok.
                SyntaxIcon.setIcon(imageOk);
                SyntaxCheck.setText("Syntax OK.");
                OkButton.setEnabled(true);
                EditDialog.pack();
            } else {
                // Syntax error on detected names.
                SyntaxIcon.setIcon(imageError);
                SyntaxCheck.setText("Syntax Error: " + error);
                OkButton.setEnabled(false);
                EditDialog.pack();
            }
        }
    }

    // Returns the message for the first failing name, or an empty string when all names pass,
    // including when none were collected. A name fails if DatabaseName.toEnum returns null, or if
    // it is not searchable; Rating is the one non-searchable name still allowed. Example: for
    // ["Rating", "Foo"], Rating passes, and if toEnum("Foo") is null the result is "Invalid search
    // name 'Foo'.".
    private String checkHeaderNames() {
        for (String name : detectedHeaderNames) {
            // Check if search name is in database names.
            DatabaseDefinitions.DatabaseName databaseName = DatabaseDefinitions.DatabaseName.toEnum(name);
            if (databaseName == null) {
                return "Invalid search name '" + name + "'.";
            } else if (databaseName.isNotSearchable() && !databaseName.equals(DatabaseDefinitions.DatabaseName.Rating)) {
                return "Search name '" + name + "' is not supported.";
            }
        }

        return "";
    }

    /*
     * Monitor loading of lists.
     */
    private class EventListsLoaded implements PropertyChangeListener {

        /**
         * Watches a list-loading task and re-enables all six toolbar buttons when its "state"
         * property becomes SwingWorker.StateValue.DONE. Other properties and other states, such as
         * STARTED, are ignored. Comparing DONE by identity works because enum constants are single
         * instances.
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if ("state".equals(evt.getPropertyName())) {
                if (evt.getNewValue() == SwingWorker.StateValue.DONE) {
                    // Enable data manipulation.
                    RefreshButton.setEnabled(true);
                    AddItemButton.setEnabled(true);
                    DeleteItemButton.setEnabled(true);
                    AddButton.setEnabled(true);
                    EditButton.setEnabled(true);
                    DeleteButton.setEnabled(true);
                }
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton AddButton;
    private javax.swing.JToggleButton AddDialogCancelButton;
    private javax.swing.JTextField AddDialogExchange;
    private javax.swing.JToggleButton AddDialogOKButton;
    private javax.swing.JButton AddItemButton;
    private javax.swing.JTextField AddDialogTicker;
    private javax.swing.JDialog AddItemDialog;
    private javax.swing.JButton CancelButton;
    private javax.swing.JButton DeleteButton;
    private javax.swing.JButton DeleteItemButton;
    private javax.swing.JButton EditButton;
    // Shared by Add and Edit. isAdd and orgWatchlistName tell OkButtonActionPerformed which case
    // it is serving.
    private javax.swing.JDialog EditDialog;
    // Its only use in this class is in initApplication, which sets its current directory to the
    // local database's user directory.
    private javax.swing.JFileChooser FileChooserDialog;
    // Declared as JComboBox but created as MyComboBox. initApplication stores the same object in
    // myFinancialsComboBox to use its group methods.
    private javax.swing.JComboBox FinancialsComboBox;
    private javax.swing.JButton OkButton;
    private javax.swing.JButton RefreshButton;
    private javax.swing.JLabel SyntaxCheck;
    private javax.swing.JLabel SyntaxIcon;
    // Passed to WatchlistsManager in the constructor.
    private javax.swing.JPanel TabbedPanel;
    private javax.swing.JTextField WatchlistAuthor;
    private javax.swing.JTextPane WatchlistDescription;
    private javax.swing.JTextField WatchlistEmail;
    // Holds only the user's columns. OkButtonActionPerformed puts defaultHeaderItems in front when
    // the list is saved.
    private javax.swing.JTextField WatchlistHeader;
    private javax.swing.JTextField WatchlistName;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JScrollPane jScrollPane3;
    // End of variables declaration//GEN-END:variables

}
