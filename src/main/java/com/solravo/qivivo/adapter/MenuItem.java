package com.solravo.qivivo.adapter;

public class MenuItem {
    // capaciter de l'item de menu
    public String title = ""; // titre de l'entree de menu

    public int color = 0; // couleur du texte

    public int colorBG = 0; // couleur d'arriere plan du texte

    public int icon = 0; // source de l'icone a afficher

    public String imagePath = ""; // chemin de l'image a afficher pour representer l'entree de menu

    public boolean isTitle = false; // vrai s'il s'agit d'un titre de section

    public String intentExtra = null; // parametre particulier de l'activit.

    public int IdAction = 0; // identifiant de l'action a effectuer pour le menu

    public Class<?> destActivity;

    /**
     * Package-private, like tag, so only this package can read it.
     */
    int gravity = 0; // gravite de l'affichage dans la cellule

    String tag = ""; // tag associe a cette entree de menu

    // constructeur par defaut
    public MenuItem(String title, int colorText, int colorBG, int iGravity_p,
                    String stag, Class<?> destActivity, int action) {
        // Every item built here is a plain entry: isTitle is forced false and intentExtra null, so
        // titles and extras must be set on the fields afterwards.
        this.title = title;
        color = colorText;
        this.colorBG = colorBG;
        isTitle = false;
        this.destActivity = destActivity;
        intentExtra = null;
        gravity = iGravity_p;
        tag = stag;
        IdAction = action;
    }
}
