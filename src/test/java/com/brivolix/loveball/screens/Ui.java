package com.brivolix.loveball.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.brivolix.loveball.DesktopGame;
import com.brivolix.loveball.GameScreen;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.dialogs.BaseDialog;

import java.util.concurrent.Callable;

/**
 * Drives the running game like a player: taps go through the game's input processor at the
 * screen point of an actor, once that actor is what the stage hits there.
 */
public final class Ui {

    /**
     * Set by freshMenu; the other helpers need it set first.
     */
    public static HelloZombieGame game;

    private Ui() {
    }

    /**
     * Starts the game if needed, gives the player a fresh save in which the first levels of
     * chapter 1 are cleared (level i with 3, 2, 1, 1... stars), the next one to play, and opens
     * the menu.
     */
    public static void freshMenu(final int cleared) throws Exception {
        game = DesktopGame.start();
        DesktopGame.run(new Callable<Object>() {
            @Override
            public Object call() {
                Configuration.resetData();
                for (int i = 1; i <= cleared; i++) {
                    Configuration.settingData.unlockNextLevel(1, i);
                    // Stars fall by one per level and never below 1: for cleared = 5 they are 3,
                    // 2, 1, 1, 1.
                    Configuration.settingData.setStar(1, i, Math.max(1, 4 - i));
                }
                // The next level to play is cleared + 1, so freshMenu(0) leaves level 1 as the
                // next.
                Configuration.settingData.setLastLevelInt(1, cleared + 1);
                return null;
            }
        });
        toScreen(MenuScreen.class);
    }

    /** Leaves the current screen for the given one (as its own buttons would) and waits for it. */
    public static void toScreen(final Class<? extends BaseScreen> type) throws Exception {
        // end is called only on a screen whose stage already takes input, never on one still
        // coming up.
        waitFor("a started screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return started(screen());
            }
        });
        DesktopGame.run(new Callable<Object>() {
            @Override
            public Object call() {
                screen().end(type);
                return null;
            }
        });
        waitScreen(type);
    }

    public static BaseScreen screen() {
        return (BaseScreen) game.getScreen();
    }

    /** Opens the challenge on the given card of the challenge screen and waits for its level. */
    public static void startChallenge(int index) throws Exception {
        toScreen(ChallengeScreen.class);
        tap(cardAt(index));
        waitScreen(GameScreen.class);
    }

    /** Waits until the given screen is shown and takes input. */
    public static void waitScreen(final Class<? extends BaseScreen> type) throws Exception {
        waitFor(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen's type alone is not enough. The screen can be set before its stage
                // joins the input multiplexer.
                return type.isInstance(screen()) && started(screen());
            }
        });
    }

    private static boolean started(BaseScreen screen) {
        InputProcessor input = Gdx.input.getInputProcessor();
        // contains with identity true: the screen's own stage object must be among the processors.
        return screen != null && input instanceof InputMultiplexer
                && ((InputMultiplexer) input).getProcessors().contains(screen.stage, true);
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        DesktopGame.waitFor(what, condition, 20000);
    }

    /** The named actor that shows, looked up in the top dialog first and then in the whole screen. */
    public static Actor find(String name) {
        Group dialogs = screen().dialogsGroup;
        // Walks the dialogs from the last child, the one on top, down.
        for (int i = dialogs.getChildren().size - 1; i >= 0; i--) {
            Actor child = dialogs.getChildren().get(i);
            if (child instanceof Group && ((Group) child).findActor(name) != null) {
                return ((Group) child).findActor(name);
            }
        }
        Actor found = find(screen().stage.getRoot(), name);
        // When no visible actor matches on the stage, the screen's own findActor is asked.
        return found != null ? found : screen().findActor(name);
    }

    private static Actor find(Group group, String name) {
        for (Actor child : group.getChildren()) {
            // An invisible actor is skipped together with all it holds.
            if (!child.isVisible()) continue;
            if (name.equals(child.getName())) return child;
            Actor found = child instanceof Group ? find((Group) child, name) : null;
            if (found != null) return found;
        }
        return null;
    }

    public static void tap(final String name) throws Exception {
        tap(new Callable<Actor>() {
            @Override
            public Actor call() {
                return find(name);
            }
        });
    }

    /** Taps the actor the call finds once it is shown, on screen and the game takes input. */
    public static void tap(final Callable<Actor> actor) throws Exception {
        // waitFor retries the whole attempt until it returns true, so each false below means "not
        // tappable yet".
        waitFor("a tap", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Actor target = actor.call();
                InputProcessor input = Gdx.input.getInputProcessor();
                // A target on another stage, for example a dialog just removed, waits.
                if (target == null || !started(screen()) || target.getStage() != screen().stage) return false;
                for (Actor a = target; a != null; a = a.getParent()) {
                    if (a.getParent() instanceof ScrollPane) {
                        ScrollPane pane = (ScrollPane) a.getParent();
                        Vector2 p = target.localToAscendantCoordinates(a, new Vector2());
                        // Every ScrollPane that holds the target is scrolled to bring it into
                        // view. updateVisualScroll skips the scroll animation so the hit test sees
                        // the final position.
                        pane.scrollTo(p.x, p.y, target.getWidth(), target.getHeight(), true, true);
                        pane.updateVisualScroll();
                    }
                }
                Stage stage = target.getStage();
                Vector2 point = target.localToStageCoordinates(new Vector2(target.getWidth() / 2, target.getHeight() / 2));
                Actor hit = stage.hit(point.x, point.y, true);
                // Something drawn over the target's center, such as a dialog or an animation,
                // makes the tap wait.
                if (hit == null || !hit.isDescendantOf(target)) return false;
                // The processor takes screen coordinates, whose y runs downward, not stage
                // coordinates.
                stage.stageToScreenCoordinates(point);
                input.touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
                input.touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
                return true;
            }
        });
    }

    /** Presses and releases a key, as the back key of a phone. */
    public static void key(final int keycode) throws Exception {
        // Only waits for a processor to exist; keys are not tied to a started screen.
        waitFor("input", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                InputProcessor input = Gdx.input.getInputProcessor();
                if (input == null) return false;
                input.keyDown(keycode);
                input.keyUp(keycode);
                return true;
            }
        });
    }

    /** Whether the named actor and all that hold it show. */
    public static boolean visible(final String name) throws Exception {
        return DesktopGame.run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Actor actor = find(name);
                // True only when the actor and every parent up to the root show. A missing actor
                // gives false.
                while (actor != null && actor.isVisible()) {
                    if (actor.getParent() == null) return true;
                    actor = actor.getParent();
                }
                return false;
            }
        });
    }

    public static String text(final String name) throws Exception {
        return DesktopGame.run(new Callable<String>() {
            @Override
            public String call() {
                return ((Label) find(name)).getText().toString();
            }
        });
    }

    /** Number of dialogs open on the current screen. */
    public static int dialogs() throws Exception {
        return DesktopGame.run(new Callable<Integer>() {
            @Override
            public Integer call() {
                return screen().dialogs.size();
            }
        });
    }

    /** Draws a stroke on the screen between two stage points, as a finger would. */
    public static void drag(final float x1, final float y1, final float x2, final float y2) throws Exception {
        waitFor("a drag", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (!started(screen())) return false;
                InputProcessor input = Gdx.input.getInputProcessor();
                Vector2 p = new Vector2();
                // 21 points from i = 0 to 20, evenly spaced. From (0, 0) to (100, 0) that is a
                // step of 5: down at the first, dragged through the rest, up at the last.
                for (int i = 0; i <= 20; i++) {
                    screen().stage.stageToScreenCoordinates(p.set(x1 + (x2 - x1) * i / 20, y1 + (y2 - y1) * i / 20));
                    if (i == 0) input.touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
                    else input.touchDragged((int) p.x, (int) p.y, 0);
                }
                input.touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
                return true;
            }
        });
    }

    /** The dialog on top, or null (the stack is synchronized, so any thread may ask). */
    public static BaseDialog topDialog() {
        return screen().dialogs.empty() ? null : screen().dialogs.peek();
    }

    /** The cards (groups) of the scroll pane shown in the screen's center group. */
    public static Array<Group> cards() {
        Array<Group> cards = new Array<Group>();
        for (Actor pane : ((Group) screen().findActor("center")).getChildren()) {
            if (pane instanceof ScrollPane && pane.isVisible()) {
                // Only Group children of the pane's content count as cards.
                for (Actor card : ((Group) ((ScrollPane) pane).getActor()).getChildren()) {
                    if (card instanceof Group) cards.add((Group) card);
                }
            }
        }
        return cards;
    }

    /** The index-th card of the shown scroll pane, from 0. */
    public static Callable<Actor> cardAt(final int index) {
        return new Callable<Actor>() {
            @Override
            public Actor call() {
                return cards().get(index);
            }
        };
    }

    /** The card holding a label with the given text. */
    public static Callable<Actor> card(final String text) {
        return new Callable<Actor>() {
            @Override
            public Actor call() {
                for (Group card : cards()) {
                    if (holds(card, text)) return card;
                }
                // No matching card yields null, which makes tap wait.
                return null;
            }
        };
    }

    private static boolean holds(Group group, String text) {
        for (Actor child : group.getChildren()) {
            // The label text must match exactly. Nested groups are searched too.
            if (child instanceof Label && ((Label) child).getText().toString().equals(text)) return true;
            if (child instanceof Group && holds((Group) child, text)) return true;
        }
        return false;
    }

    /** Whether the named actor inside the card is visible. */
    public static boolean visible(final Callable<Actor> card, final String name) throws Exception {
        return DesktopGame.run(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return ((Group) card.call()).findActor(name).isVisible();
            }
        });
    }
}
