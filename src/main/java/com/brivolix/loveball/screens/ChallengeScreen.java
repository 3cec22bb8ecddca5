/*
 * Challenge selection screen: a horizontally scrolling row of challenge cards, one per challenge
 * from 1 to Constant.CHALLENGE_NUN. Each card is tinted from Constant.challengeColors and shows a
 * clear marker once passed. Tapping a card without dragging the pane stores the challenge in
 * GameInfo and ends into GameScreen. Back returns to MenuScreen when no dialog is open.
 */
package com.brivolix.loveball.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.brivolix.loveball.GameInfo;
import com.brivolix.loveball.GameScreen;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.assets.Configuration;
import com.brivolix.loveball.constants.Constant;
import com.brivolix.loveball.utils.listener.ButtonListener;

public class ChallengeScreen extends BaseScreen {
    ScrollPane pane;
    Table table;
    private Array<ChapterObject> chapterObjects = new Array<ChapterObject>();

    public ChallengeScreen( HelloZombieGame game) {
        super(game);
        // Makes show() load ui/challenge.json.
        TAG = "challenge";
    }

    @Override
    public void show() {
        super.show();
        // init() runs after super.show() because it needs scene, groups and layer.
        init();
    }

    private void init() {
        table = new Table();
        // An empty style, so the pane draws no background or scroll bars.
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        pane = new ScrollPane(table, style);
        pane.setSize(480, 650);
        pane.setY(70);
        groups[CENTER].addActor(pane);

        // 初始化挑战关卡
        initChapters();
        // Moves the fading overlay to the end of the scene's children, so it still covers the pane
        // during the fade-in.
        layer.remove();
        scene.addActor(layer);
        initButtons();
    }

    private void initChapters() {
        long startTime = System.nanoTime();
        long endTime = System.nanoTime();
        System.out.println("init chapters : " + (endTime - startTime));

        long chapterStart = System.nanoTime();
        Actor dummy = new Actor();
        // An 80-wide empty first cell puts space before the first card.
        table.add(dummy).width(80);
        // Challenges are numbered from 1, so the colour index is i - 1. Cells are added without
        // row(), so all cards share one row.
        for (int i = 1; i <= Constant.CHALLENGE_NUN; ++i) {
            Group group = parseScene("ui/objects/challenge_object.json");
            chapterObjects.add(new ChapterObject(group, i));
            table.add(group).width(380).height(600);
            Color color = new Color(Constant.challengeColors[i - 1]);

            group.findActor("challenges_title").setColor(color);
            group.findActor("bg_frame1").setColor(color);
            // The inner frames reuse the colour at alpha 0.8 and 0.7.
            group.findActor("bg_frame2").setColor(color.r, color.g, color.b, 0.8f);
            group.findActor("bg_frame3").setColor(color.r, color.g, color.b, 0.7f);
            group.findActor("bg_frame4").setColor(color.r, color.g, color.b, 0.7f);
        }
        long chapterEnd = System.nanoTime();

        System.out.println("init chapters : " + (chapterEnd - chapterStart));
    }

    @Override
    protected void initButtons() {
        super.initButtons();
        // Unlike the base lookup this one is not null-checked, so the layout must contain
        // btn_back.
        findActor("btn_back", Touchable.enabled).addListener(new ButtonListener() {
            @Override
            public void touchUpEffect() {
                super.touchUpEffect();
                back();
            }
        });
    }

    @Override
    protected boolean back() {
        // Goes to the menu only when the base back() found no dialog to close.
        if (super.back()) {
            end(MenuScreen.class);
            return true;
        }
        return false;
    }

    class ChapterObject {
        private final int id;
        private Group root;

        public ChapterObject(Group root, int id) {
            this.id = id;
            this.root = root;
            root.setSize(380, 630);
            root.setTouchable(Touchable.enabled);
            // chapterSelectListener is a field initializer, which Java runs before this
            // constructor body, so it is already set here.
            root.addListener(chapterSelectListener);
            root.setTransform(false);
            // The clear marker is shown only for challenges already passed.
            if (Configuration.settingData.isChallengePassed(id)) {
                root.findActor("clear").setVisible(true);
            } else {
                root.findActor("clear").setVisible(false);
            }
        }

        private ClickListener chapterSelectListener = new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Ignores a release that ended a drag of the pane or landed outside the card.
                if (!pane.isPanning() && isOver(event.getListenerActor(), x, y)) {
                    GameInfo.challenge(id);
                    end(GameScreen.class);
                }
            }
        };
    }
}
