/*
 * Implements the component by keeping one caching provider per module binding and handing their
 * objects to per-class member injectors. The builder supplies module instances, the constructor
 * wires the providers once, and each public inject call delegates to a private helper that pulls
 * from the providers it needs. Nothing is constructed until the first get, so services appear
 * lazily the first time a class that needs them is injected, and later injections reuse them.
 */
package com.talrinia.fatscan.remote;

import com.talrinia.fatscan.activities.BaseLoginActivity;
import com.talrinia.fatscan.activities.BaseLoginActivity_MembersInjector;
import com.talrinia.fatscan.activities.CheckInTabbedActivity;
import com.talrinia.fatscan.activities.CheckInTabbedActivity_MembersInjector;
import com.talrinia.fatscan.activities.EmailLoginActivity;
import com.talrinia.fatscan.activities.EventListActivity;
import com.talrinia.fatscan.activities.EventListActivity_MembersInjector;
import com.talrinia.fatscan.remote.checkIn.CheckInModule;
import com.talrinia.fatscan.remote.checkIn.CheckInModule_ProvidesCheckInServiceFactory;
import com.talrinia.fatscan.remote.checkIn.CheckInService;
import com.talrinia.fatscan.remote.events.EventsManager;
import com.talrinia.fatscan.remote.events.EventsModule;
import com.talrinia.fatscan.remote.events.EventsModule_ProvidesEventsManagerFactory;
import com.talrinia.fatscan.remote.events.EventsModule_ProvidesEventsServiceFactory;
import com.talrinia.fatscan.remote.events.EventsService;
import com.talrinia.fatscan.remote.login.JwtLoginService;
import com.talrinia.fatscan.remote.login.LoginManager;
import com.talrinia.fatscan.remote.login.LoginModule;
import com.talrinia.fatscan.remote.login.LoginModule_ProvidesJwtLoginServiceFactory;
import com.talrinia.fatscan.remote.login.LoginModule_ProvidesLoginManagerFactory;
import com.talrinia.fatscan.remote.login.LoginModule_ProvidesLoginServiceFactory;
import com.talrinia.fatscan.remote.login.LoginService;
import com.talrinia.fatscan.remote.tickets.TicketsModule;
import com.talrinia.fatscan.remote.tickets.TicketsModule_ProvidesTicketServiceFactory;
import com.talrinia.fatscan.remote.tickets.TicketsService;
import com.talrinia.fatscan.remote.update.UpdateModule;
import com.talrinia.fatscan.remote.update.UpdateModule_ProvidesUpdateServiceFactory;
import com.talrinia.fatscan.remote.update.UpdateService;
import com.talrinia.fatscan.services.InitialSyncService;
import com.talrinia.fatscan.services.InitialSyncService_MembersInjector;
import com.talrinia.fatscan.services.SyncCommitIntentService;
import com.talrinia.fatscan.services.SyncCommitIntentService_MembersInjector;
import com.talrinia.fatscan.services.SyncFetchIntentService;
import com.talrinia.fatscan.services.SyncFetchIntentService_MembersInjector;
import com.talrinia.fatscan.services.SyncTicketService;
import com.talrinia.fatscan.services.SyncTicketService_MembersInjector;
import com.talrinia.fatscan.utils.UpdateManager;
import com.talrinia.fatscan.utils.UpdateManager_MembersInjector;
import com.talrinia.fatscan.utils.modules.RealmManager;
import com.talrinia.fatscan.utils.modules.RealmModule;
import com.talrinia.fatscan.utils.modules.RealmModule_ProvidesRealmManagerFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each instance owns its own providers, so two components built separately never share singletons.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Each field is a DoubleCheck wrapper that calls its factory on the first get and returns the
   * cached object afterwards, with thread-safe double-checked locking.
   */
  private Provider<LoginService> providesLoginServiceProvider;

  private Provider<JwtLoginService> providesJwtLoginServiceProvider;

  private Provider<LoginManager> providesLoginManagerProvider;

  private Provider<EventsService> providesEventsServiceProvider;

  private Provider<EventsManager> providesEventsManagerProvider;

  private Provider<RealmManager> providesRealmManagerProvider;

  private Provider<CheckInService> providesCheckInServiceProvider;

  private Provider<TicketsService> providesTicketServiceProvider;

  private Provider<UpdateService> providesUpdateServiceProvider;

  /**
   * Private so that instances come only from the builder, which guarantees all module fields are
   * non-null before initialize reads them.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build() with no modules set, so every module is created with its no-argument
   * constructor.
   */
  public static AppComponent create() {
    return new Builder().build();
  }

  /**
   * Only wraps factories here; no service object is created until an inject call first asks a
   * provider for it.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.providesLoginServiceProvider =
        DoubleCheck.provider(
            LoginModule_ProvidesLoginServiceFactory.create(builder.loginModule));

    this.providesJwtLoginServiceProvider =
        DoubleCheck.provider(
            LoginModule_ProvidesJwtLoginServiceFactory.create(builder.loginModule));

    // Must come after the login service and JWT login service providers are assigned, because
    // their current field values are passed into this factory; swapping the order would hand it
    // null providers.
    this.providesLoginManagerProvider =
        DoubleCheck.provider(
            LoginModule_ProvidesLoginManagerFactory.create(
                builder.loginModule,
                providesLoginServiceProvider,
                providesJwtLoginServiceProvider));

    this.providesEventsServiceProvider =
        DoubleCheck.provider(EventsModule_ProvidesEventsServiceFactory.create(builder.eventsModule));

    // Depends on providesEventsServiceProvider already being set, so it stays below that
    // assignment.
    this.providesEventsManagerProvider =
        DoubleCheck.provider(
            EventsModule_ProvidesEventsManagerFactory.create(
                builder.eventsModule, providesEventsServiceProvider));

    // This one provider feeds the event list, check-in tab, commit sync and initial sync
    // injections, so all of them receive the same RealmManager from this component.
    this.providesRealmManagerProvider =
        DoubleCheck.provider(
            RealmModule_ProvidesRealmManagerFactory.create(builder.realmModule));

    this.providesCheckInServiceProvider =
        DoubleCheck.provider(
            CheckInModule_ProvidesCheckInServiceFactory.create(builder.checkInModule));

    this.providesTicketServiceProvider =
        DoubleCheck.provider(
            TicketsModule_ProvidesTicketServiceFactory.create(builder.ticketsModule));

    this.providesUpdateServiceProvider =
        DoubleCheck.provider(
            UpdateModule_ProvidesUpdateServiceFactory.create(builder.updateModule));
  }

  /**
   * Each public overload only forwards to the private helper for its type; the helpers' return
   * value is ignored here.
   */
  @Override
  public void inject(BaseLoginActivity activity) {
    injectBaseLoginActivity(activity);
  }

  @Override
  public void inject(EmailLoginActivity activity) {
    injectEmailLoginActivity(activity);
  }

  @Override
  public void inject(EventListActivity activity) {
    injectEventListActivity(activity);
  }

  @Override
  public void inject(CheckInTabbedActivity checkInTabbedActivity) {
    injectCheckInTabbedActivity(checkInTabbedActivity);
  }

  @Override
  public void inject(SyncCommitIntentService syncService) {
    injectSyncCommitIntentService(syncService);
  }

  @Override
  public void inject(SyncFetchIntentService syncFetchIntentService) {
    injectSyncFetchIntentService(syncFetchIntentService);
  }

  @Override
  public void inject(SyncTicketService syncTicketService) {
    injectSyncTicketService(syncTicketService);
  }

  @Override
  public void inject(InitialSyncService initialSyncService) {
    injectInitialSyncService(initialSyncService);
  }

  @Override
  public void inject(UpdateManager updateManager) {
    injectUpdateManager(updateManager);
  }

  /**
   * Calling get caches the login manager on first use; later login activities injected from this
   * component receive that same object.
   */
  private BaseLoginActivity injectBaseLoginActivity(BaseLoginActivity instance) {
    BaseLoginActivity_MembersInjector.injectLoginManager(
        instance, providesLoginManagerProvider.get());
    return instance;
  }

  /**
   * Uses BaseLoginActivity's injector, so this activity receives only the login manager field,
   * filled the same way as for the base activity.
   */
  private EmailLoginActivity injectEmailLoginActivity(EmailLoginActivity instance) {
    BaseLoginActivity_MembersInjector.injectLoginManager(
        instance, providesLoginManagerProvider.get());
    return instance;
  }

  /**
   * Two gets run in order: the first builds the events service and events manager if needed, the
   * second builds or reuses the Realm manager.
   */
  private EventListActivity injectEventListActivity(EventListActivity instance) {
    EventListActivity_MembersInjector.injectEventsManager(
        instance, providesEventsManagerProvider.get());
    EventListActivity_MembersInjector.injectRealmManager(
        instance, providesRealmManagerProvider.get());
    return instance;
  }

  private CheckInTabbedActivity injectCheckInTabbedActivity(CheckInTabbedActivity instance) {
    CheckInTabbedActivity_MembersInjector.injectRealmManager(
        instance, providesRealmManagerProvider.get());
    return instance;
  }

  /**
   * The check-in service set here is the same object the fetch and initial sync services later
   * receive from this component.
   */
  private SyncCommitIntentService injectSyncCommitIntentService(
      SyncCommitIntentService instance) {
    SyncCommitIntentService_MembersInjector.injectCheckInService(
        instance, providesCheckInServiceProvider.get());
    SyncCommitIntentService_MembersInjector.injectRealmManager(
        instance, providesRealmManagerProvider.get());
    return instance;
  }

  /**
   * Only the check-in service is set; no Realm manager is injected for this service.
   */
  private SyncFetchIntentService injectSyncFetchIntentService(SyncFetchIntentService instance) {
    SyncFetchIntentService_MembersInjector.injectCheckInService(
        instance, providesCheckInServiceProvider.get());
    return instance;
  }

  private SyncTicketService injectSyncTicketService(SyncTicketService instance) {
    SyncTicketService_MembersInjector.injectTicketsService(
        instance, providesTicketServiceProvider.get());
    return instance;
  }

  /**
   * Fills three fields and triggers creation of the ticket, check-in and Realm objects if no
   * earlier injection has created them.
   */
  private InitialSyncService injectInitialSyncService(InitialSyncService instance) {
    InitialSyncService_MembersInjector.injectTicketsService(
        instance, providesTicketServiceProvider.get());
    InitialSyncService_MembersInjector.injectCheckinService(
        instance, providesCheckInServiceProvider.get());
    InitialSyncService_MembersInjector.injectRealmManager(
        instance, providesRealmManagerProvider.get());
    return instance;
  }

  /**
   * The update service provider is used only here.
   */
  private UpdateManager injectUpdateManager(UpdateManager instance) {
    UpdateManager_MembersInjector.injectUpdateService(instance, providesUpdateServiceProvider.get());
    return instance;
  }

  /**
   * Collects optional module instances; any left unset gets a default in build.
   */
  public static final class Builder {
    private CheckInModule checkInModule;

    private EventsModule eventsModule;

    private LoginModule loginModule;

    private TicketsModule ticketsModule;

    private UpdateModule updateModule;

    private RealmModule realmModule;

    private Builder() {}

    /**
     * Fills every missing module with a new default instance before constructing, so the component
     * never reads a null module; building twice from one builder gives two components that share
     * module objects but not cached providers.
     */
    public AppComponent build() {
      if (checkInModule == null) {
        this.checkInModule = new CheckInModule();
      }
      if (eventsModule == null) {
        this.eventsModule = new EventsModule();
      }
      if (loginModule == null) {
        this.loginModule = new LoginModule();
      }
      if (ticketsModule == null) {
        this.ticketsModule = new TicketsModule();
      }
      if (updateModule == null) {
        this.updateModule = new UpdateModule();
      }
      if (realmModule == null) {
        this.realmModule = new RealmModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Passing null throws a NullPointerException at once rather than at build time, so a null can
     * never replace the default.
     */
    public Builder checkInModule(CheckInModule checkInModule) {
      this.checkInModule = Preconditions.checkNotNull(checkInModule);
      return this;
    }

    public Builder eventsModule(EventsModule eventsModule) {
      this.eventsModule = Preconditions.checkNotNull(eventsModule);
      return this;
    }

    public Builder loginModule(LoginModule loginModule) {
      this.loginModule = Preconditions.checkNotNull(loginModule);
      return this;
    }

    public Builder ticketsModule(TicketsModule ticketsModule) {
      this.ticketsModule = Preconditions.checkNotNull(ticketsModule);
      return this;
    }

    public Builder updateModule(UpdateModule updateModule) {
      this.updateModule = Preconditions.checkNotNull(updateModule);
      return this;
    }

    /**
     * Setters return this so they can be chained before build.
     */
    public Builder realmModule(RealmModule realmModule) {
      this.realmModule = Preconditions.checkNotNull(realmModule);
      return this;
    }
  }
}
