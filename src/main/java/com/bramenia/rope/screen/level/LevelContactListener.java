/*
 * Forwards physics contact callbacks to ContactHandler objects stored as fixture user data. For
 * each contact, every fixture whose user data is a handler receives a pooled ContactInfo in which
 * it is the subject and the other fixture is the object, so a contact between two handlers reaches
 * both. Begin and end calls also receive an environment on which handlers post actions, such as
 * removing a body; these run only when flushContactEvents is called. A handler's preSolve answer
 * can disable the contact, and postSolve events are ignored.
 */
package com.bramenia.rope.screen.level;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.bramenia.rope.physics.PhysBody;
import com.bramenia.rope.physics.PhysContact;
import com.bramenia.rope.physics.PhysContactImpulse;
import com.bramenia.rope.physics.PhysContactListener;
import com.bramenia.rope.physics.PhysFixture;
import com.bramenia.rope.physics.PhysManifold;
import com.bramenia.rope.physics.PhysWorld;
import com.bramenia.rope.utils.Preconditions;

public class LevelContactListener implements PhysContactListener {

    /**
     * Reuses ContactInfo objects instead of allocating one per callback; the pool starts with
     * capacity 16.
     */
    private final ContactInfoPool m_contactInfoPool;
    private final ContactEnvironmentImpl m_contactEnvironment;

    public LevelContactListener() {
        m_contactInfoPool = new ContactInfoPool(16);

        m_contactEnvironment = new ContactEnvironmentImpl();
    }

    /**
     * Runs, in posting order, every action posted by handlers since the previous flush, then
     * discards them all.
     */
    public void flushContactEvents() {
        m_contactEnvironment.flush();
    }

    @Override
    public void beginContact(PhysContact contact) {
        processContactEvent(ContactEventType.BEGIN_CONTACT, contact);
    }

    @Override
    public void endContact(PhysContact contact) {
        processContactEvent(ContactEventType.END_CONTACT, contact);
    }

    @Override
    public void preSolve(PhysContact contact, PhysManifold oldManifold) {
        processContactEvent(ContactEventType.PRE_SOLVE, contact);
    }

    @Override
    public void postSolve(PhysContact contact, PhysContactImpulse impulse) {
    }

    private void processContactEvent(ContactEventType eventType, PhysContact contact) {
        assert eventType != null;
        assert contact != null;

        final PhysFixture fixtureA = contact.getFixtureA();
        final PhysFixture fixtureB = contact.getFixtureB();

        Object fixtureDataA = fixtureA.getUserData();
        Object fixtureDataB = fixtureB.getUserData();

        // Fixtures without handler data are skipped. When both sides carry handlers, fixture A's
        // handler is called first.
        if (fixtureDataA instanceof ContactHandler) {
            ContactInfo contactInfo = m_contactInfoPool.obtain();
            contactInfo.worldManifold = contact.getWorldManifold();
            contactInfo.subjectFixture = fixtureA;
            contactInfo.objectFixture = fixtureB;
            contactInfo.subjectChildIndex = contact.getChildIndexA();
            contactInfo.objectChildIndex = contact.getChildIndexB();

            ContactHandler contactHandler = (ContactHandler)fixtureDataA;
            triggerContactEvent(eventType, contact, contactHandler, contactInfo);
        }

        if (fixtureDataB instanceof ContactHandler) {
            ContactInfo contactInfo = m_contactInfoPool.obtain();
            contactInfo.worldManifold = contact.getWorldManifold();
            // Subject and object are swapped, so each handler sees its own fixture as the subject.
            contactInfo.subjectFixture = fixtureB;
            contactInfo.objectFixture = fixtureA;
            contactInfo.subjectChildIndex = contact.getChildIndexB();
            contactInfo.objectChildIndex = contact.getChildIndexA();

            ContactHandler contactHandler = (ContactHandler)fixtureDataB;
            triggerContactEvent(eventType, contact, contactHandler, contactInfo);
        }
    }

    private void triggerContactEvent(ContactEventType eventType, PhysContact contact, ContactHandler handler, ContactInfo contactInfo) {
        assert eventType != null;
        assert contact != null;
        assert handler != null;
        assert contactInfo != null;

        switch (eventType) {
            case BEGIN_CONTACT:
                handler.beginContact(contactInfo, m_contactEnvironment);
                break;
            case END_CONTACT:
                handler.endContact(contactInfo, m_contactEnvironment);
                break;
            case PRE_SOLVE:
                // Only a false answer changes the contact. If either side's handler rejects it,
                // the contact stays disabled for this callback, whatever the other handler
                // returns.
                if (!handler.preSolve(contactInfo)) {
                    contact.setEnabled(false);
                }
                break;
            default:
                // Unreachable with the three current event types; a new type without a case here
                // fails loudly.
                throw new UnsupportedOperationException("unsupported event type");
        }
    }

    private enum ContactEventType {
        BEGIN_CONTACT,
        END_CONTACT,
        PRE_SOLVE,
    }

    /**
     * Implemented by objects placed as fixture user data, so they receive the contacts of that
     * fixture.
     */
    public interface ContactHandler {

        void beginContact(ContactInfo contactInfo, ContactEnvironment environment);

        void endContact(ContactInfo contactInfo, ContactEnvironment environment);

        // return true to allow contact
        // return false to disable contact
        boolean preSolve(ContactInfo contactInfo);

    }

    /**
     * A handler's view of one contact: the subject is the handler's own fixture, the object is the
     * other fixture, and each comes with its child index.
     */
    public static class ContactInfo {

        public PhysFixture subjectFixture;
        public PhysFixture objectFixture;
        public int subjectChildIndex;
        public int objectChildIndex;
        public PhysManifold worldManifold;

    }

    private static class ContactInfoPool extends Pool<ContactInfo> {

        public ContactInfoPool(int initialCapacity) {
            super(initialCapacity);
        }

        @Override
        protected ContactInfo newObject() {
            return new ContactInfo();
        }

    }

    public interface ContactEnvironment {

        /**
         * Posts action to contact environment
         * User actions will be called later by calling flush
         * @param action not null user action
         */
        void postAction(ContactEnvironmentAction action);
    }

    public interface ContactEnvironmentAction {

        void execute();

    }

    private static class ContactEnvironmentImpl implements ContactEnvironment {

        /**
         * Actions kept in the order they were posted.
         */
        private final Array<ContactEnvironmentAction> m_postedActions;

        public ContactEnvironmentImpl() {
            m_postedActions = new Array<ContactEnvironmentAction>();
        }

        @Override
        public void postAction(ContactEnvironmentAction action) {
            m_postedActions.add(action);
        }

        public void flush() {
            // The size is re-read on each pass, so actions posted while flushing also run in this
            // same flush, before the clear.
            for (int i = 0; i < m_postedActions.size; ++i) {
                ContactEnvironmentAction action = m_postedActions.get(i);
                action.execute();
            }

            // Cleared only after every action, including those added during the loop, has
            // executed.
            m_postedActions.clear();
        }

    }

    /**
     * Deferred action that destroys a body through the world it belongs to; handlers post it from
     * a contact callback, and it runs on the next flush.
     */
    public static class RemoveBodyAction implements ContactEnvironmentAction {

        private final PhysBody m_body;

        public RemoveBodyAction(PhysBody body) {
            Preconditions.checkNotNull(body);

            m_body = body;
        }

        @Override
        public void execute() {
            PhysWorld world = m_body.getWorld();
            world.destroyBody(m_body);
        }

    }

}
