/*
 * Turns key input and per-call tile checks into player actions on a tile grid. Each call of
 * updatePlayer inspects the player's tile for pickups, hints and hazards, applies damage from
 * overlapping tiles and monsters, finishes a completed drag, and then applies any direction queued
 * in pendingDir. When the entity is not moving, onKey handles the direction keys 96 to 99 and key
 * 95. A direction key does one of three things: it fires the held item through fireItem while
 * aiming, starts a move when canPush allows it, or lets interactTile take or place an item on the
 * blocked tile. canPush writes the shared pushing flag and onKey reads it straight after, while
 * keyReady makes key 95 act once until onKeyReleased sets it again.
 */
package unnamed;

import com.mg.smsgame.main.DialogFlash;
import com.mg.smsgame.main.GameData;
import com.mg.smsgame.main.GuideFlash;
import com.mg.smsgame.main.SelectionListener;

public class PlayerController extends Controller
{

    /**
     * The level given to the constructor. fireItem and interactTile work on this field.
     * updatePlayer and canPush take a Level argument and read that instead, except for the drop
     * effect in updatePlayer and one object-code check in canPush, which still use this field.
     */
    Level level;
    /**
     * Receives commandAction(5, 10) when a type 26 entity is picked up. It is also handed to each
     * hint dialog, so the dialog's Close command (6) reaches it. It stays null until setListener
     * is called, and only the pickup path checks for null.
     */
    private SelectionListener listener = null;
    /**
     * -1 means no queued direction. 0 to 3 are the directions used by fireItem and canPush.
     */
    private byte pendingDir = -1;
    /**
     * Gate for key 95. onKey clears it after handling that key and onKeyReleased sets it again, so
     * a second press of key 95 has an effect only after a release.
     */
    private boolean keyReady = true;
    /**
     * Starts true and is cleared the first time interactTile shows a guide popup, so at most one
     * guide popup is shown per controller.
     */
    private boolean guideShown = true;
    /**
     * Written by canPush, which resets it to false on every call and sets it to true only while a
     * type 17 object is being pushed sideways over a supported tile. onKey reads it right after
     * canPush for directions 2 and 3. When it is true, onKey neither changes the step nor queues a
     * walk, because canPush has already given the player its push action.
     */
    private boolean pushing;
    /**
     * Only the level is bound here; the listener is set later through setListener.
     */
    public PlayerController(Level level)
    {
        this.level = level;
    }

    /**
     * Per-call checks for the player. The entity is cast to Player before anything else, so every
     * entity passed here must be one. Removed entities and entities in state 2 are skipped. The
     * checks run in a fixed order: tile code, touched entity, ground hazards, overlapping tiles
     * and monsters, drag completion, and last the queued direction.
     */
    public void updatePlayer(Entity entity, Level level)   {
        if (entity.removed || entity.state == 2) {
            return;
        }
        Player player = (Player) entity;

        // An entity with id 5 gets none of the tile checks. When it is inactive, it hides the
        // companion, and if the companion is inactive too, it first fires the player's death
        // handler.
        if(entity.getId()==5)
        {
            if(!entity.isActive())
            {
                if(!level.getCompanion().isActive())
                {
                    player.getDeathHandler().trigger();

                }
                level.getCompanion().setVisible(false);
            }
            return;
        }


        // Tile coordinates used by every check below. The tile map is indexed row first, as
        // [ty][tx].
        int tx = player.getTileX();
        int ty = player.getTileY();
        // The entity the player touches on its tile, items included
        Entity collideEntity = level.getEntityAt(tx, ty);




        //------ check tiles
        switch (level.getTileMap()[ty][tx]) {

            // Tile codes 30, 34 and 35 set onSpecialTile. This method only sets the flag and does
            // not clear it.
            case 30:
            case 34:
            case 35:
                player.onSpecialTile = true;
                break;
            default:
                break;

        }

        //------ check touch object
        if (collideEntity != null) {
            // Pickups are handled by entity type, and every pickup case skips an entity whose id
            // is 2. A collected entity is removed with level.clearEntity at the player's tile,
            // passing object code 0.
            switch (collideEntity.getType()) {

                // Type 26 also notifies the listener, when one is set, with command 5 and value
                // 10.
                case 26:
                    if(collideEntity.getId()==2)      break;
                    level.clearEntity(tx, ty, (byte) 0, collideEntity);
                    if (listener != null) {
                        listener.commandAction(5, 10);
                    }
                    MusicPlayer.getInstance().playSound(1);
                    break;

                // Types 27, 28 and 29 add keys 1, 2 and 0 to the player. canPush checks keys with
                // these numbers through the inventory for the type 30 to 32 entities.
                case 27:
                    if(collideEntity.getId()==2)      break;
                    player.addKey(1);
                    level.clearEntity(tx, ty, (byte) 0, collideEntity);
                    MusicPlayer.getInstance().playSound(1);
                    break;

                case 28:
                    if(collideEntity.getId()==2)      break;
                    player.addKey(2);
                    level.clearEntity(tx, ty, (byte) 0, collideEntity);
                    MusicPlayer.getInstance().playSound(1);
                    break;

                case 29:
                    if(collideEntity.getId()==2)      break;
                    player.addKey(0);
                    level.clearEntity(tx, ty, (byte) 0, collideEntity);
                    MusicPlayer.getInstance().playSound(1);
                    break;

                // Type 22 starts the speed effect for 150. When the inventory status is anything
                // other than 1, the status is first set to 0 and the current step is passed back
                // through setStep. With status 1, only the effect is started.
                case 22:

                    if (collideEntity.getId() == 2) {
                        break;
                    }
                    if (player.getInventory().getStatus() != 1) {
                        player.getInventory().setStatus((byte) 0);
                        player.startEffect(Player.SPEED_EFFECT, 150);
                        player.setStep(player.getStep());
                    } else {
                        player.startEffect(Player.SPEED_EFFECT, 150);
                    }
                    level.clearEntity(tx, ty, (byte) 0, collideEntity);

                    MusicPlayer.getInstance().playSound(1);
                    break;

                // Types 24 and 23 add 100 and 50 points. Unlike the other pickups they play no
                // sound, and the entity is also hidden.
                case 24:
                    if (collideEntity.getId() == 2) {
                        break;
                    }
                    player.addPoints(100);
                    level.clearEntity(tx, ty, (byte) 0, collideEntity);
                    collideEntity.setVisible( false);
                    break;

                case 23:
                    if (collideEntity.getId() == 2) {
                        break;
                    }
                    player.addPoints(50);
                    level.clearEntity(tx, ty, (byte) 0, collideEntity);
                    collideEntity.setVisible( false);
                    break;

                // Types 30 to 32 are removed once the player stands on them, and then
                // level.updateObjects runs. canPush only lets the player step onto them with a
                // matching key.
                case 30:
                case 31:
                case 32:
                    if (collideEntity.getId() == 2) {
                        break;
                    }
                    level.clearEntity(tx, ty, (byte) 0, collideEntity);
                    level.updateObjects();
                    break;
                // Type 33 is not removed. Once the player's walkProgress has passed its walk
                // length, the entity gets action 2 in the player's facing direction and the level
                // objects are updated.
                case 33:
                    if (collideEntity.getId() == 2) {
                        break;
                    }
                    if (entity.walkProgress > entity.getWalkLength()) {
                        collideEntity.setActionDir((byte) 2, player.facing);
                        level.updateObjects();


                    }
                    break;

                // A hint entity waits until the player has nearly finished the step onto its tile:
                // while the player is moving with walkProgress below TILE - speed, this call skips
                // it. For example, if TILE were 16 and speed 4, the dialog would open once
                // walkProgress reaches 12. After the dialog is shown, the entity is cleared from
                // the tile and hidden.
                case 100:
                    if(player.moving&& player.walkProgress<Entity.TILE-player.speed)
                    {
                        break;
                    }
                    // The dialog text comes from GameData through the entity's hint index. The
                    // dialog has no left command and a Close command numbered 6.
                    DialogFlash hintFlash = new DialogFlash(null, 0x9cd871, "Guide",
                            GameData.getHintText(collideEntity.getHintIndex()), 1);
                    hintFlash.setLeftCommand(null);
                    hintFlash.setRightCommand(new ButtonCommand("Close", 6));
                    hintFlash.setListener(listener);
                    SceneManager.getDisplay().showPopup(hintFlash, false);
                    level.clearEntity(tx, ty, (byte) 0, collideEntity);
                    collideEntity.setVisible( false);
                    break;



                // Any other touched type is treated as harmful and deals its own damage on each
                // call while the player stands on it, unless the player is invincible.
                default:
                    if (collideEntity != null && !player.isInvincible()) {
                        player.takeDamage(collideEntity.getDamage());
                    }
                    break;
            }

        }



        //------ check environment damage
        if (level.getGroundType(tx, ty) == Level.FIRE && (level.getGroundType(tx, ty - 1) != 0 || level.isSolid(tx, ty - 1))) {

            // This is reached only on fire ground whose tile above has a non-zero ground type or
            // is solid. Fire protection status 1 blocks all harm. Otherwise a positive fireShield
            // is spent at one per call, and only when it is 0 does the player take 10 damage,
            // unless invincible. For example, a shield of 3 absorbs three calls and the fourth
            // call deals damage.
            if (player.getInventory().getFireProtection() != 1) {
                if (player.getFireShield() == 0) {
                    if (!player.isInvincible()) {
                        player.takeDamage(10);

                    }
                }
                else if (player.getFireShield() > 0) {

                   player.fireShield-- ;

                }
            }
            // While the tile above is also fire, a particle may be spawned. Only one exists at a
            // time, since level.particle must be null, and one is created only when
            // RandomUtil.next(5) returns 3. It starts at the player's top centre and travels to
            // the player's left edge, 30 pixels higher.
            if (level.getGroundType(tx, ty - 1) == Level.FIRE && level.particle == null) {
                if (RandomUtil.next(5) == 3) {
                    int px = player.getPixelX() + (player.getWidth() / 2);
                    int py = player.getPixelY();

                    level.particle = new Particle(px, py, player.getPixelX(), py - 30, 4);
                }

            }
        } else if (level.getGroundType(tx, ty) == Level.DEADLY) {
            // Deadly ground sets action 2 on the player directly, with no damage or invincibility
            // check on this path.
            player.setAction((byte) 2);
        }

        level.getLayerEntity(tx, ty);
        //------ check monster damage player
        if (!player.isInvincible()) {

            // Contact damage is skipped entirely while the player is invincible. Each overlapping
            // active tile whose id is not 2 deals its damage, so overlapping two such tiles in one
            // call deals both amounts.
            int n = level.tiles.size();
            Tile tile;
            for (int i = 0; i < n; i++) {
                tile = (Tile) level.tiles.elementAt(i);
                if (tile == null || !tile.isActive() || tile.getId() == 2) {
                    continue;
                }
                if (player.getBounds().intersects(tile.getBounds())) {
                    player.takeDamage(tile.getDamage());
                }
            }

            // Monsters in state 2 do no contact damage. Every other overlapping monster deals its
            // damage, summed the same way as for tiles.
            n = level.monsters.size();
            Monster monster = null;
            for (int i = 0; i < n; i++) {
                monster = (Monster) level.monsters.elementAt(i);
                if (monster.state == 2) {
                    continue;
                }
                if (player.getBounds().intersects(monster.getBounds())) {
                    player.takeDamage(monster.getDamage());
                }
            }
        }

        //------ check drag result depend on player state
        if ((player.state == 3 || (player.getDragAction() != null)) && player.getAnimFrame() > 1) {
            // Reached when the player is in state 3 or has a drag action, and its animation frame
            // is past 1. Only a drag in phase 1 is finished here.
            DragAction dragAction = player.getDragAction();
            if (dragAction != null && dragAction.getPhase() == 1) {
                dragAction.setFinished(true);

                Entity dragEntity = dragAction.getTarget();
                // The target is taken off the grid: its object code and marker at its tile are
                // reset to 0, it is hidden and stops moving, and a four-frame drop effect plays at
                // its tile. Clearing the target afterwards means a later call skips this block for
                // the same drag.
                if (dragEntity != null) {
                    //------ reset drag thing;
                    dragEntity.moving = false;
                    dragEntity.removed = true;
                    dragEntity.setVisible( false);
                    level.setObjectCode(dragEntity.getTileX(), dragEntity.getTileY(), (byte) 0);
                    level.setMarker(dragEntity.getTileX(), dragEntity.getTileY(), (byte) 0);
                    //------ spawn drop effect
                    int x = dragEntity.getTileX() * Entity.TILE;
                    int y = dragEntity.getTileY() * Entity.TILE;
                    Packet packet = new Packet(this.level.getResources().getDropEffectSprite(), 1, 4);
                    packet.setAction((byte) 2);
                    packet.setPosition(x, y);
                    packet.setSequence(new byte[]{0, 1, 2, 3});
                    packet.setFrameDelay(2);
                    this.level.addEffect(packet);

                    dragAction.setTarget(null);

                    MusicPlayer.getInstance().playSound(3);
                }
            }

        }
        // A direction that onKey queued but did not start is applied here as action 1 and then
        // cleared, so it is used once.
        if (pendingDir != -1)
        {
            entity.setActionDir((byte) 1, pendingDir);
            pendingDir = -1;
        }

    }

    /**
     * Handles one key for the entity. Removed and locked entities, and entities in state 2, 4 or
     * 5, are ignored. The controller binds itself to the entity before the moving check, so a
     * moving entity is still bound even though its key has no further effect; id 3 entities also
     * stop there. Keys 99, 98, 97 and 96 are directions 0 to 3. These match the tile offsets in
     * fireItem and interactTile: 0 is ty - 1, 1 is ty + 1, 2 is tx - 1 and 3 is tx + 1.
     */
    @Override
    public void onKey(int key, Entity entity)
    {
        if (entity.removed|| entity.state == 2||entity.state == 5||entity.state == 4||entity.isLocked()) {
            return;
        }
        entity.setController(this);


        if(entity.moving||entity.getId()==3)
        {
            return;
        }
        int tx=entity.getTileX();
        int ty=entity.getTileY();
        switch (key)
        {
            // While aiming, a direction key fires instead of moving. Item 37 uses action 8 and
            // other items use action 3, both carrying the direction. The same pattern repeats for
            // the other three keys.
            case 99:
                if(entity.isAiming()){
                    if(((Player) entity).getHeldItem()==37)
                    {
                        entity.setActionDir((byte) 8, (byte) 0);
                    }
                    else {
                        entity.setActionDir((byte) 3, (byte) 0);
                    }
                    // The held item is dropped when fireItem returns true. Aiming ends either way.
                    if(fireItem((Player)entity,(byte) 0 )){
                        ((Player) entity).setHeldItem(0);
                    }

                    entity.setAiming(false);
                    return;
                }
                // When canPush allows the move, the direction is queued and, if the entity is not
                // moving, started at once as action 1. Otherwise the tile ahead is passed to
                // interactTile, which can take or place an item there.
                if(canPush(0,entity,this.level))
                {
                    pendingDir=0;
                    if (!entity.moving) {
                        entity.setActionDir((byte) 1, pendingDir);
                        pendingDir = -1;
                    }
                }
                else
                {
                    interactTile(entity.getTileX(),entity.getTileY()-1,(Player)entity);
                }
                break;
            case 98:
                if(entity.isAiming())  {

                    if(((Player) entity).getHeldItem()==37)
                    {
                        entity.setActionDir((byte) 8, (byte) 1);
                    }
                    else {
                        entity.setActionDir((byte) 3, (byte) 1);
                    }
                    if(fireItem((Player)entity,(byte) 1 )){
                        ((Player) entity).setHeldItem(0);
                    }

                    entity.setAiming(false);

                    return;
                }
                // Before a move in direction 1, the entity at ty - 1, if there is one, is marked
                // unsupported.
                if(canPush(1,entity,this.level))
                {

                    if (this.level.getEntityAt(tx, ty - 1) != null) {
                        this.level.getEntityAt(tx, ty - 1).setSupported(false);
                    }
                    pendingDir=1;

                    if (!entity.moving) {
                        entity.setActionDir((byte) 1, pendingDir);
                        pendingDir = -1;
                    }
                }
                else
                {
                    interactTile(entity.getTileX(),entity.getTileY()+1,(Player)entity);
                }
                break;
            case 97:
                if(entity.isAiming())
                {

                    if(((Player) entity).getHeldItem()==37)
                    {
                        entity.setActionDir((byte) 8, (byte) 2);
                    }
                    else {
                        entity.setActionDir((byte) 3, (byte) 2);
                    }
                    if(fireItem((Player)entity,(byte) 2 )){
                        ((Player) entity).setHeldItem(0);
                    }

                    entity.setAiming(false);

                    return;
                }
                // For direction 2, nothing is queued when canPush has set pushing. Otherwise the
                // step is passed back through setStep, the entity at ty - 1 is marked unsupported,
                // and the walk is queued as in the other directions.
                if(canPush(2,entity,this.level))
                {

                    if (!pushing) {
                        entity.setStep(entity.getStep());
                        Entity  above=this.level.getEntityAt(tx, ty - 1);
                        if(above!=null)
                        {
                            above.setSupported(false);
                        }


                    pendingDir=2;
                        if (!entity.moving) {
                            entity.setActionDir((byte) 1, pendingDir);
                            pendingDir = -1;
                        }
                    }

                }
                else
                {
                    interactTile(entity.getTileX()-1,entity.getTileY(),(Player)entity);
                }
                break;
            case 96:
                if(entity.isAiming()){
                    if(((Player) entity).getHeldItem()==37)
                    {
                        entity.setActionDir((byte) 8, (byte) 3);
                    }
                    else {
                        entity.setActionDir((byte) 3, (byte) 3);
                    }
                    if(fireItem((Player)entity,(byte) 3 )){
                        ((Player) entity).setHeldItem(0);
                    }

                    entity.setAiming(false);
                    return;
                }
                // Direction 3 mirrors direction 2, including the skip while pushing.
                if(canPush(3,entity,this.level))
                {
                    if (!pushing) {
                        entity.setStep(entity.getStep());
                        if (this.level.getEntityAt(tx, ty - 1) != null) {
                            this.level.getEntityAt(tx, ty - 1).setSupported(false);
                        }
                        pendingDir=3;
                        if (!entity.moving) {
                            entity.setActionDir((byte) 1, pendingDir);
                            pendingDir = -1;
                        }
                    }
                }
                else{
                    interactTile(entity.getTileX()+1,entity.getTileY(),(Player)entity);
                }
                break;
            // Key 95 toggles aiming only when an item is held; with an empty hand it resets the
            // action to 0. Turning aiming on uses action 9 for item 37 and action 7 for other
            // items. keyReady is cleared in every case that gets past the gate.
            case 95:
                if(!keyReady)
                {
                    break;
                }
                Player player=(Player)entity;
                if(player.getHeldItem()==0)
                {
                    entity.setAction((byte) 0);
                }
                else{
                    if(!player.isAiming())
                        {
                        player.setAiming(true);
                        if(player.getHeldItem()==37)
                        {
                            player.setAction((byte) 9);

                        }else
                        {
                            player.setAction((byte) 7);

                        }
                    }
                    else {
                        player.setAiming(false);
                        player.setAction((byte) 0);


                    }
                }
                keyReady=false;
                break;
            // Any other key resets the action to 0 and does nothing else.
            default:
                entity.setAction((byte) 0);
                return;
        }




    }
    /**
     * Uses the held item in a direction and tells onKey whether to drop it. It returns false only
     * when item 37 cannot be placed. Every other path returns true, including items with no effect
     * here and hooks or beams that hit nothing.
     */
    private boolean fireItem(Player player,byte dir){
        boolean b=true;
        int item=player.getHeldItem();
        Entity e=null;
        int tx=player.getTileX();
        int ty=player.getTileY();
        // scan runs from the first tile ahead toward scanEnd, which is one past the grid edge,
        // moving by scanStep each time; backDir is the opposite direction. For example, a player
        // at ty = 5 firing in direction 0 starts at ty = 4 with scanEnd = -1, so rows 4, 3, 2, 1
        // and 0 are visited.
        int scan=0,scanEnd=0,backDir=0,scanStep=0;
        // start on the tile next to the player in the given direction
        switch (dir)
        {
            case 0:
                ty--;
                scan=ty;
                scanEnd=-1;
                backDir=1;
                scanStep = -1;
                break;
            case 1:
                ty++;
                scan=ty;
                scanEnd=level.getRows();
                backDir=0;
                scanStep=1;
            break;

            case 2:
                tx--;
                scan=tx;
                scanEnd=-1;
                backDir=3;
                scanStep = -1;
                break;
            case 3:
                tx++;
                scan=tx;
                scanEnd=level.getColumns();
                backDir=2;
                scanStep=1;
                break;
        }
        // cx and cy walk the same tiles as scan, and all three advance together at the end of each
        // pass.
        int cx=tx;
        int cy=ty;
            switch (item)
            {
                case 37:
                {
                    // Item 37 needs a free adjacent tile, one that is not solid and has object
                    // code 0. spawnMover then writes object code 36 there, so a second item 37
                    // cannot be placed on that tile while the code remains.
                    if(level.isSolid(tx,ty)||level.getObjectCode(tx,ty)!=0)
                    {
                        return false;
                    }
                    spawnMover(tx, ty,dir,level,false);

                break;
                }
                case 38:
                {
                    int firstScan=scan;
                   while (scan!=scanEnd){
                       boolean skip=false;
                       // No entity lookup is done on a tile the level reports as hidden. When no
                       // entity is found, the entity on a non-zero layer code is used instead.
                       if(!level.isEntityHidden(cx,cy))
                       {
                           e = level.getEntityAt(cx, cy);
                       }
                       if(e==null &&level.getLayerCode(cx,cy)!=0){
                           e=level.getLayerEntity(cx,cy);
                           skip=false;
                       }
                       // A solid tile ends the scan with a drag action drawn from the player to
                       // that tile, with no target.
                       if(level.isSolid(cx,cy))
                       {
                           player.setDragAction(new DragAction(level.getResources().getHookLineSprite()));
                           player.getDragAction().setPath(player.getTileX() * Entity.TILE, player.getTileY() * Entity.TILE, cx * Entity.TILE, cy * Entity.TILE);
                           player.getDragAction().setDirection(dir);
                           return b;
                       }
                       // The first entity not in state 2 ends the scan. A movable one is moved one
                       // tile with its step set to TILE, and it becomes the target of a started
                       // drag action. Any other entity only gets a drag line drawn to its tile.
                       if((e!=null&&e.state!=2)){
                           if(isMovable(e)){
                               // the first tile is pushed along the direction, later ones are pulled back
                               if(scan==firstScan)
                               {
                                   // The adjacent entity moves on only if the tile beyond it is
                                   // neither solid nor occupied. Otherwise nothing moves and true
                                   // is returned.
                                   int nextX=cx+Entity.DIR_X[dir];
                                   int nextY=cy+Entity.DIR_Y[dir];
                                   if(!(level.isSolid(nextX, nextY))&&level.getObjectCode(nextX,nextY)==0)
                                   {
                                       e.setPushed(true);
                                       if(skip)
                                       {
                                           e.setActionDir( (byte) 1, (byte) backDir);
                                       }
                                       else {
                                           e.setActionDir( (byte) 1, (byte)dir);

                                       }
                                   }
                                   else
                                   {

                                       return b;
                                   }
                               }
                               else
                               {
                                   // A farther entity moves only if the tile on its player side is
                                   // free. For example, firing direction 3 from (3, 5) at a
                                   // movable entity on (6, 5) checks (5, 5) and, if that tile is
                                   // free, moves the entity there.
                                   int nextX=cx+ Entity.DIR_X[backDir];
                                   int nextY=cy+ Entity.DIR_Y[backDir];
                                   if(level.isSolid(nextX, nextY)||level.getObjectCode(nextX,nextY)!=0){


                                       return b;
                                   }
                                   e.setPushed(true);
                                   e.setActionDir( (byte) 1,(byte) backDir);

                               }
                               e.setStep(Entity.TILE);
                               player.setDragAction(new DragAction(level.getResources().getHookLineSprite()));
                               player.getDragAction().setTarget(e);
                               player.getDragAction().setDirection(dir);
                               player.getDragAction().setStart(player.getTileX() * Entity.TILE, player.getTileY() * Entity.TILE);
                               player.getDragAction().start();
                               return b;
                           }
                           else
                           {
                               player.setDragAction(new DragAction(level.getResources().getHookLineSprite()));
                               player.getDragAction().setPath(player.getTileX() * Entity.TILE, player.getTileY() * Entity.TILE, cx * Entity.TILE, cy * Entity.TILE);
                               player.getDragAction().setDirection(dir);
                               return b;
                            }
                           }
                           // If scanEnd is reached without a hit, the loop ends and no drag action
                           // is set.
                           scan+=scanStep;
                           cx+=Entity.DIR_X[dir];
                           cy+=Entity.DIR_Y[dir];
                   }


                   break;
                }
                case 39:
                {
                    // Item 39 sends a beam outward. beam stays null until something is hit, and it
                    // serves as the stop signal for each tile.
                    DragAction beam=null;
                    while (scan!=scanEnd){
                        // Each tile is probed by a square half a tile wide, centred on the tile by
                        // an offset of a quarter tile on each axis. If TILE were 16, the square
                        // would be 8 by 8 at offset 4.
                        final int size =  Entity.TILE >> 1;
                        int x=cx*Entity.TILE+(size>>1);
                        int y=cy*Entity.TILE+(size>>1);
                        Rectangle area = new Rectangle( x, y, size, size );
                        int len=this.level.monsters.size();
                        // Every monster and the boss that overlap the square get action 2 and stop
                        // moving. Several can be hit on one tile, and the beam then ends after
                        // that tile.
                        for(int i=0;i<len;i++)
                        {
                            Monster monster=(Monster)this.level.monsters.elementAt(i);
                            if(monster!=null&&monster.getId()!=2&&monster.getBounds().intersects(area))
                            {
                                monster.setAction((byte) 2);
                                monster.moving = false;
                                beam = new DragAction(this.level.getResources().getBeamSprite());
                            }
                        }
                        Boss boss=this.level.getBoss();
                        if(boss!=null&&boss.getId()!=2&&boss.getBounds().intersects(area))
                        {
                            boss.setAction((byte) 2);
                            boss.moving = false;
                            beam = new DragAction(this.level.getResources().getBeamSprite());
                        }
                        e=level.getEntityAt(cx,cy);
                        // The beam stops at a solid tile, and e keeps whatever getEntityAt found
                        // there, so it may become the target.
                        if(level.isSolid(cx,cy))
                        {
                            beam = new DragAction(this.level.getResources().getBeamSprite());
                            break;
                        }
                        // isBeamTarget decides whether the entity becomes the beam target. Even when
                        // it does not, the beam still stops here.
                        if(e!=null&&e.getId()!=2){
                            if(!isBeamTarget(e))
                            {
                                e=null;
                            }

                            beam = new DragAction(this.level.getResources().getBeamSprite());
                            break;
                        }
                        // A non-zero layer code stops the beam at its layer entity, which stops
                        // moving if its walkProgress is at least 12.
                        if(level.getLayerCode(cx,cy)!=0){
                            e=level.getLayerEntity(cx,cy);
                            if(e!=null&&e.getId()!=2){
                                if(e.walkProgress>=12)
                                {
                                    e.moving=false;
                                }
                                beam = new DragAction(this.level.getResources().getBeamSprite());
                                break;
                            }
                        }
                        if(beam!=null)
                        {
                            break;
                        }
                        scan+=scanStep;
                        cx+=Entity.DIR_X[dir];
                        cy+=Entity.DIR_Y[dir];
                    }
                    // A stopped beam uses mode 1 and is drawn from the player to the stopping
                    // tile. A found entity that is not a Chest becomes its target, gets action 100
                    // and stops moving. When the beam reaches scanEnd without a hit, no drag
                    // action is set.
                    if(beam!=null)
                    {
                            beam.setMode((byte) 1);
                            if(e!=null&&!(e instanceof  Chest)){
                                e.setAction((byte) 100);
                                e.moving = false;
                                beam.setTarget(e);
                            }
                            beam.setPath(player.getTileX() * Entity.TILE, player.getTileY() * Entity.TILE, cx * Entity.TILE, cy * Entity.TILE);
                            beam.setDirection(dir);
                            beam.setFinished(false);
                            player.setDragAction(beam);
                            return b;


                    }
                break;
                }
                default:
                    return b;
            }
        return b;
    }
    /**
     * Entity types the hook can push or pull. These include type 36, the type spawnMover gives its
     * movers. Any type not listed is not movable.
     */
    private boolean isMovable(Entity entity)
    {
        switch (entity.getType()){
            case 8:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
            case 26:
            case 27:
            case 28:
            case 29:
            case 36:
               return true;
            default:
                return false;
        }
    }
    /**
     * Decides whether the entity may move one tile in dir, and applies side effects along the way.
     * pushing and carried weight are reset first, so a refused move leaves neither set from an
     * earlier call. The tile must have a collision code below SLOT and a ground type below CELLS;
     * if it fails these tests, only collision code 99 allows the move.
     */
    private boolean canPush(int dir,Entity entity,Level level)
    {
        pushing = false;
        boolean b=false;
        int ex=entity.getTileX()+Entity.DIR_X[dir];
        int ey=entity.getTileY()+Entity.DIR_Y[dir];
        entity.setCarriedWeight( 0);
        byte code = level.getCollisionCode(ex, ey);
        if (code < Level.SLOT && level.getGroundType(ex, ey) < Level.CELLS) {
            // With an entity on the tile, the result depends on its type. Types not listed, and
            // type 17 in directions 0 and 1, leave the result false.
            Entity eObj = level.getEntityAt(ex, ey);
            if (eObj != null) {
                switch (eObj.getType())
                {
                    case -1:
                    case 0:
                    case 8:
                    case 11:
                    case 14:
                    case 15:
                    case 19:
                    case 20:
                    case 22:
                    case 23:
                    case 24:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 33:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 12:
                        b=true;
                        pushing = false;
                        break;
                    case 35:
                    case 99:
                        b=true;
                        break;
                    case 100:
                        b=true;
                        break;
                    // Types 50, 49, 48 and 47 pass only when the player moves in direction 2, 3, 1
                    // and 0 respectively. Passing sets that entity's action to 1, and any other
                    // direction refuses the move.
                    case 50:
                        if(dir==2)
                        {
                            level.getEntityAt(ex,ey).setAction( (byte) 1);
                            b=true;
                            break;
                        }
                        b=false;
                        break;
                    case 49:
                        if(dir==3)
                        {
                            level.getEntityAt(ex,ey).setAction( (byte) 1);
                            b=true;
                            break;
                        }
                        b=false;

                        break;
                    case 48:
                        if(dir==1)
                        {
                            level.getEntityAt(ex,ey).setAction( (byte) 1);
                            b=true;
                            break;
                        }
                        b=false;
                        break;
                    case 47:
                        if(dir==0)
                        {
                            level.getEntityAt(ex,ey).setAction( (byte) 1);
                            b=true;
                            break;
                        }
                        b=false;
                        break;

                    // Types 32, 31 and 30 need keys: 32 takes key 0 or 1, 31 takes key 1, and 30
                    // takes key 2 or 1, so key 1 opens all three. The entity is cast to Player
                    // here.
                    case 32:

                        if(((Player)entity).getInventory().hasKey(0)||((Player)entity).getInventory().hasKey(1)){
                                b=true;
                            }
                            pushing=false;
                        break;
                    case 31:
                        if(((Player)entity).getInventory().hasKey(1)){
                            b=true;
                        }
                        pushing=false;

                        break;
                    case 30:

                        if(((Player)entity).getInventory().hasKey(2)||((Player)entity).getInventory().hasKey(1)){
                            b=true;
                        }
                        pushing=false;
                        break;
                    // Type 17 can only be pushed sideways, into a tile that is not solid and has
                    // object code 0 and layer code 0.
                    case 17:
                    {
                        switch (dir)
                        {
                            case 2:
                                if(!(level.isSolid(ex-1,ey))&&level.getObjectCode(ex-1,ey)==0&&(level.getLayerCode(ex-1,ey)==0))
                                {
                                    // nothing below: the object falls instead of being pushed
                                    if(!(level.isSolid(ex,ey+1))&&level.getObjectCode(ex,ey+1)==0&&  eObj.moving==false)
                                    {

                                        // The object moves in direction 1 and the player stays,
                                        // because the result is false. If the object is already
                                        // moving with nothing below, neither branch applies and
                                        // the move is refused.
                                        eObj.setActionDir( (byte) 1, (byte) 1);
                                        b=false;
                                    }
                                    else if(level.isSolid(ex,ey+1)||level.getObjectCode(ex,ey+1)!=0)
                                    {
                                            // With support below, the player takes on the object's
                                            // weight and push action 6. The object is snapped to
                                            // its tile if positionDirty is set, and its step
                                            // becomes the player's walk length minus its weight.
                                            // For example, a walk length of 8 and a weight of 2
                                            // give a step of 6.
                                            pushing=true;
                                            entity.setCarriedWeight(eObj.getWeight());

                                            entity.setActionDir((byte) 6, (byte) 2);
                                            if(eObj.positionDirty)
                                            {
                                                eObj.setPosition(eObj.getTileX()*Entity.TILE,eObj.getTileY()*Entity.TILE);
                                                eObj.positionDirty=false;
                                            }
                                            eObj.setStep(entity.getWalkLength()-eObj.getWeight());
                                            eObj.setActionDir((byte)1,(byte)2);
                                            b=true;

                                    }

                                }
                                break;
                            case 3:

                                if(!(level.isSolid(ex+1,ey))&&level.getObjectCode(ex+1,ey)==0&&(level.getLayerCode(ex+1,ey)==0)){
                                    // nothing below: the object falls instead of being pushed
                                    if(!(level.isSolid(ex,ey+1))&& this.level.getObjectCode(ex,ey+1)==0
                                            && eObj.moving==false)
                                    {
                                        eObj.setActionDir( (byte) 1,
                                                (byte) 1);
                                        b=false;
                                    }
                                    else if(level.isSolid(ex,ey+1)|| this.level.getObjectCode(ex,ey+1)!=0)
                                    {
                                            // Same as the push in direction 2, with the
                                            // destination at ex + 1.
                                            pushing=true;
                                            if(this.level.getLayerCode(ex+1,ey)!=0) return false;

                                            entity.setCarriedWeight(eObj.getWeight());
                                            entity.setActionDir((byte) 6, (byte) 3);
                                            if(eObj.positionDirty)
                                            {
                                                eObj.setPosition(eObj.getTileX()*Entity.TILE,eObj.getTileY()*Entity.TILE);
                                                eObj.positionDirty=false;
                                            }
                                            eObj.setStep(entity.getWalkLength()-eObj.getWeight());
                                            eObj.setActionDir((byte)1,(byte)3);
                                            b=true;


                                    }

                                }
                                break;
                        }
                        break;
                    }


                }


            }
            else
            {
                // With no entity, object codes 80, 13 and 46 block the move. Every other code,
                // including 0, lets the entity move.
                switch (level.getObjectCode(ex,ey))
                {
                    case 80:
                    case 13:
                    case 46:
                        b=false;
                        break;
                    default:
                        b=true;
                }

            }
        }
        else if (code== 99) {
            // Collision code 99 allows the move even when the ground type test failed.
            b=true;
        } else {
            b=false;
        }
        return b;
    }
    /**
     * Reports whether a tile can be walked on from its codes alone, without checking entities. The
     * collision code must be below SLOT or equal to 99, and the object code must be one of the
     * listed types; anything else gives false.
     */
    protected boolean isWalkable(int x, int y, Level lv)
    {
        boolean r=false;
        byte code = lv.getCollisionCode(x, y);
        if (code < Level.SLOT || code == 99) {
            switch (lv.getObjectCode(x,y)) {
                case 8:
                case 22:
                case 100:
                case 19:
                case 15:
                case 11:
                case 14:
                case 20:
                case 42:
                case 43:
                case 44:
                case 45:
                case 12:
                case 0:
                case 26:
                case 27:
                case 28:
                case 29:
                case 23:
                case 24:
                case 33:
                r=true;
                break;
                default:
                    r=false;
            }

        }
        return r;
    }
    /**
     * Takes, swaps or places an item at a tile whose collision code is SLOT or 5; any other tile
     * is left alone. An entity with id 0 holds an item: an empty hand takes it, and a different
     * held item is exchanged with it. Any other entity there receives the held item, which empties
     * the hand. Whenever an item is placed, the entity's type and sprite and the tile's object
     * code are set to that item.
     */
    private void interactTile(int x,int y,Player player)
    {
        int type=player.getHeldItem();
        Entity eObj=null;
        if((this.level.getCollisionCode(x,y)==Level.SLOT) || (this.level.getCollisionCode(x,y)==5))
        {
            eObj = this.level.getEntityAt(x, y);
            if(eObj.getId()==0)
            {
                if(type==0) {
                    player.setHeldItem(eObj.getType());
                    eObj.setAction((byte) 10);
                    MusicPlayer.getInstance().playSound(1);
                    Device.vibrate();
                    // The guide popup appears only in mode 0, on stage 8 (guide 0) or stage 4
                    // (guide 1). guideShown is cleared only when a popup is shown, so taking an
                    // item on another stage does not use it up.
                    if (guideShown  && level.getSession().progress.getMode()== 0) {
                        switch (level.getSession().progress.getStageNumber()){
                            case 8:
                                guideShown=false;
                                GuideFlash guideFlash=new GuideFlash(0);
                                SceneManager.getDisplay().showPopup(guideFlash, false);
                                break;
                            case 4:
                                guideShown=false;
                                GuideFlash guideLevelFlash1=new GuideFlash(1);
                                SceneManager.getDisplay().showPopup(guideLevelFlash1, false);
                                break;
                        }

                    }
                }
                else
                {
                    // Holding the same type as the slot does nothing. Otherwise the player gets
                    // the slot's type and the slot gets the held type. The sprite is chosen by
                    // that type, with arguments 1, 3 for item 37 and 1, 5 for items 38 to 41;
                    // other types keep the current sprite.
                    if(type!=eObj.getType())
                    {
                        player.setHeldItem(eObj.getType());
                        eObj.setType(type);
                        switch (type)
                        {
                            case 37:
                                eObj.setSprite( this.level.getResources().getItem37Sprite(),1,3);
                                break;
                            case 38:
                                eObj.setSprite( this.level.getResources().getItem38Sprite(),1,5);

                                break;
                            case 39:
                                eObj.setSprite( this.level.getResources().getItem39Sprite(),1,5);

                                break;
                            case 40:
                                eObj.setSprite( this.level.getResources().getItem40Sprite(),1,5);
                                break;
                            case 41:
                                eObj.setSprite( this.level.getResources().getItem41Sprite(),1,5);
                                break;
                            default:
                                break;
                        }
                        eObj.setType(type);
                        eObj.setAction((byte) 0);
                        this.level.setObjectCode(x, y, (byte) type);
                        MusicPlayer.getInstance().playSound(1);
                        Device.vibrate();

                    }

                }
            }
            else
            {
                // Placing an item into any other entity needs a held item. It plays no sound and
                // leaves the hand empty.
                if(type!=0) {
                    switch (type)
                    {
                        case 37:
                            eObj.setSprite( this.level.getResources().getItem37Sprite(),1,3);
                            break;
                        case 38:
                            eObj.setSprite( this.level.getResources().getItem38Sprite(),1,5);

                            break;
                        case 39:
                            eObj.setSprite( this.level.getResources().getItem39Sprite(),1,5);

                            break;
                        case 40:
                            eObj.setSprite( this.level.getResources().getItem40Sprite(),1,5);
                            break;
                        case 41:
                            eObj.setSprite( this.level.getResources().getItem41Sprite(),1,5);
                            break;
                        default:
                            break;
                    }
                    eObj.setType(type);
                    eObj.setAction((byte) 0);
                    this.level.setObjectCode(x, y, (byte) type);
                    player.setHeldItem(0);
                    Device.vibrate();
                }
            }

        }
    }

    /**
     * The types listed first become the beam's target. Types 35 and 36 are never targets but still
     * react, with actions 11 and 2, and fireItem stops the beam at them all the same.
     */
    public  boolean isBeamTarget(Entity entity){
        boolean b=false;
        switch (entity.getType())
        {
            case 71:
            case 33:
            case 24:
            case 23:
            case 22:
            case 20:
            case 19:
            case 18:
            case 17:
            b=true;
                break;
            case 35:
                entity.setAction((byte)11);
                b=false;
                break;
            case 36:
                entity.setAction((byte)2);
                b=false;
                break;
            default:
                b=false;
                break;
        }

        return b;
    }
    /**
     * Creates a mover as a Bullet of type 36 on tile (x, y), facing dir, with lifetime 100, power
     * 10 and state 1. It is added to the level's bullets and bulletsChanged is set. The tile's
     * object code is set to 36, which makes fireItem refuse a second item 37 there; type 36 is
     * also one of the types isMovable accepts.
     */
    public static final void   spawnMover(int x,int y,byte dir,Level level,boolean fromPlayer) {
        Bullet mover = new   Bullet(level.getResources().getMoverSprite(),1,5);
        mover.setLevel(level);
        mover.setPosition(x * Entity.TILE, y * Entity.TILE);
        mover.setTile(x, y);
        mover.setType( 36);
        mover.setFrameDelay( 5);
        mover.setOrigin(x, y);
        mover.setLifetime( 100);
        mover.state = 1;
        mover.facing = dir;
        mover.fromPlayer = fromPlayer;
        mover.power = 10;
        level.bullets.add(mover);
        level.bulletsChanged = true;
        level.setObjectCode(x, y, (byte) 36);
    }

    /**
     * Only the release of key 95 has an effect: it sets keyReady again so the next press can
     * toggle aiming.
     */
    @Override
    public void onKeyReleased( final int key, Entity entity) {
         if(key == 95)
        {

            keyReady=true;

        }




    }

    /**
     * Sets the listener used by the type 26 pickup and by hint dialogs. Until it is set, pickups
     * notify no one and dialogs get a null listener.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
}
