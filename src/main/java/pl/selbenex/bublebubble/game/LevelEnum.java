/*
 * Gives each level number its display title. There are 150 constants in play order, each holding
 * one title string. A static lookup finds a title by the constant's position in that order, with
 * level numbers starting at 1.
 */
package pl.selbenex.bublebubble.game;

public enum LevelEnum {

    /**
     * Each constant answers to a level number by its position, not by its name, because the static
     * lookup indexes values(). Inserting, removing or reordering a constant shifts the title of
     * every later level.
     */
    _001("Let's start!"),

    _002("Hello Yin Yang"),

    _003("First timing"),

    _004("Rainbow!"),

    _005("Two arms"),

    _006("Up & down"),

    _007("Mazzaki"),

    _008("Curacao"),

    _009("Fishie fishie"),

    _010("Flower power"),

    _011("Diamonds"),

    _012("U R funny guy"),

    _013("Pyramid"),

    _014("Vine and up"),

    _015("Duckie duck"),

    _016("Patience"),

    _017("Colored basket"),

    _018("Long liana"),

    _019("Little bored?"),

    _020("Butterkite"),

    _021("Blue connect"),

    _022("Cannonade"),

    _023("Straits"),

    _024("Chandelier"),

    _025("River raid"),

    _026("I don't like it"),

    _027("Mirror"),

    _028("Frozen herb"),

    _029("Bevel blinds"),

    _030("30 seconds"),

    _031("Grey dots"),

    _032("Happy insect"),

    _033("Just love"),

    _034("Darian 800"),

    _035("Taj Mahal"),

    _036("Triangle of pain"),

    _037("Feel & drill"),

    _038("Mish Mash"),

    _039("Star for You"),

    _040("Separated pairs"),

    _041("Spiral"),

    _042("Desert run"),

    _043("Queen tiara"),

    _044("Awful dragon"),

    _045("Leaf life"),

    _046("Crazy girl"),

    _047("Simple triangle"),

    _048("Lightning"),

    _049("Pirate ship"),

    _050("Lost anchor"),

    _051("303 Squadron"),

    _052("Reversed flower"),

    _053("Zig Zag"),

    _054("Wreaths"),

    _055("Butterfly"),

    _056("Color palette"),

    _057("Ladder"),

    _058("Flat beetle"),

    _059("Blue black moth"),

    _060("Patches"),

    _061("Propeller"),

    _062("Blonde"),

    _063("All stained"),

    _064("Sheriff star"),

    _065("Ferris wheel"),

    _066("Bubbles net"),

    _067("Asymmetric"),

    _068("Another star?"),

    _069("Just 69"),

    _070("Wild heart"),

    _071("Formula one"),

    _072("Indian totem"),

    _073("Captain hook"),

    _074("Meadow"),

    _075("Clothes peg"),

    _076("Barca!"),

    _077("Nine piramid"),

    _078("Angela"),

    _079("Get lost"),

    _080("Episode E3"),

    _081("Strategy"),

    _082("Pretzel"),

    _083("Tooth fairy"),

    _084("Wise owl"),

    _085("Hamburger"),

    _086("Robot"),

    _087("Plane flight"),

    _088("H-bomb"),

    _089("Cones & tops"),

    _090("Annoying bay"),

    _091("Paradeltoid"),

    _092("Curved ladder"),

    _093("Great ram"),

    _094("Tsarist lamp"),

    _095("Manhattan"),

    _096("High heel shoe"),

    _097("Grinder"),

    _098("The Holy Grail"),

    _099("Nine nine"),

    _100("Final strings"),

    _101("Welcome again!"),

    _102("Rainbow stream"),

    _103("Hard miner"),

    _104("Parallelograms"),

    _105("Crazy dragonfly"),

    _106("Get to the brook"),

    _107("Green & blue"),

    _108("Spinnaker"),

    _109("Queen"),

    _110("Disappointment?"),

    _111("A lot of stress"),

    _112("Knot of fear"),

    _113("One color"),

    _114("Adversity"),

    _115("Broken or bent"),

    _116("Just dress"),

    _117("Geometrics"),

    _118("Amphibian"),

    _119("Give me oxygen"),

    _120("Hexagons"),

    _121("V style"),

    _122("Fizzie Mizzie"),

    _123("Boring spider"),

    _124("Quatros"),

    _125("Muggins"),

    _126("Why so nervous?"),

    _127("7 shots"),

    _128("Look at this!"),

    _129(":-)"),

    _130("Bubbles"),

    _131("Easy passage"),

    _132("Green handle"),

    _133("Yyy Wilson?"),

    _134("Bar of chocolate"),

    _135("Totally different"),

    _136("Armature"),

    _137("Tongue"),

    _138("Red & blue"),

    _139("Another 7 shots"),

    _140("Liquid rainbow"),

    _141("Hard way"),

    _142("Dynamic pair"),

    _143("Looks awful"),

    _144("Great pitcher"),

    _145("Risk or not"),

    _146("Nice & shaked"),

    _147("A lot of flowers"),

    _148("Streamers"),

    _149("Look out!"),

    /**
     * The list ends at _150, so 150 is the highest level number the static lookup accepts.
     */
    _150("Get up!");


    /**
     * The title shown for the level; it is set once by the constructor and read by both getters.
     */
    private String levelName;

    LevelEnum(String levelName) {
        this.levelName = levelName;
    }

    /**
     * The static lookup calls this once it has picked the constant.
     */
    public String getLevelName() {
        return levelName;
    }

    /**
     * Subtracts 1 to turn the level number into an index into values(), which lists constants in
     * declaration order. Level 1 reads index 0 (_001, "Let's start!") and level 150 reads index
     * 149 (_150). Any number below 1 or above 150 falls outside the array and throws
     * ArrayIndexOutOfBoundsException. values() builds a new array on every call.
     */
    public static String getLevelName(int levelNumber) {
        return LevelEnum.values()[levelNumber - 1].getLevelName();
    }


}
